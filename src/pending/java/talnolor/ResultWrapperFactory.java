/*
 * Factory that builds a new list serializer on each call: kind 0 gives a list of strings, and any
 * other kind gives a list of item DTOs.
 */
package talnolor;

public final class ResultWrapperFactory implements Factory {
    public final int kind;

    public ResultWrapperFactory(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i == 0) {
            StringSerializer stringSerializer = StringSerializer.INSTANCE;
            return new ListSerializer(stringSerializer);
        }
        return new ListSerializer(ItemDto.GeneratedSerializer.INSTANCE);
    }
}
