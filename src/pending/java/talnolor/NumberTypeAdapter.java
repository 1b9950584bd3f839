/*
 * Value adapter that reads a JSON number or null into a Number and writes a Number back. A
 * malformed number is rethrown as ValueSyntaxException.
 */
package talnolor;

public final class NumberTypeAdapter extends ValueAdapter {
    @Override
    public final Object read(JsonValueReader reader) {
        // token 9 is a JSON null
        if (reader.peekToken() == 9) {
            // Consuming the null token moves the reader past it, ready for the next value.
            reader.nextNull();
            return null;
        }
        try {
            return reader.nextNumber();
        } catch (NumberFormatException e) {
            throw new ValueSyntaxException(e);
        }
    }

    @Override
    public final void write(JsonValueWriter out, Object number) {
        out.value((Number) number);
    }
}
