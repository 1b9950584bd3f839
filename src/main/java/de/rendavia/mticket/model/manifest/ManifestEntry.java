/*
 * Holds one manifest entry as Gson reads it from the backend's JSON. The semester field is read
 * from the key semester_type, and it is the only field that code can also set directly, through
 * its setter.
 */
package de.rendavia.mticket.model.manifest;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One entry of the manifest: a semester (name and dates) or the credentials of a protected host.
 */
public class ManifestEntry {
    @SerializedName("semester_type")
    private int semester;
    private String name;
    private Date begin;
    private Date end;
    private String protocol;
    private int port;
    private String host;
    private String realm;
    private String username;
    private String password;

    public void setSemester(int semester) {
        this.semester = semester;
    }
}
