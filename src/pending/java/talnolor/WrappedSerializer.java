/*
 * Abstract serializer base that passes an element serializer to BaseSerializer and adds nothing
 * else.
 */
package talnolor;

@SerializationApi
public abstract class WrappedSerializer<T>
extends BaseSerializer {
    public WrappedSerializer(ElementSerializer elementSerializer) {
        super(elementSerializer);
    }
}
