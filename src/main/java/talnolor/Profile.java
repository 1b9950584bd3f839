/*
 * Holds a search profile's id, name, search parameters and creation time as fixed fields set once
 * in the constructor. It only stores them and checks nothing, so null values pass through as
 * given.
 */
package talnolor;

/**
 * A search profile: a named connection search, with its id and the time it was made.
 */
public class Profile {
    private final String id;
    private final String name;
    private final ConnectionRequestParams requestParams;
    private final long createTime;

    public Profile(String id, String name, ConnectionRequestParams requestParams, long createTime) {
        this.id = id;
        this.name = name;
        this.requestParams = requestParams;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ConnectionRequestParams getRequestParams() {
        return requestParams;
    }

    public long getCreateTime() {
        return createTime;
    }
}
