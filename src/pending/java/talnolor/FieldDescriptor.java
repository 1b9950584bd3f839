/*
 * Base for field specifications whose string form names the field and its default, such as "The
 * field x (default value is 0)".
 */
package talnolor;

public abstract class FieldDescriptor<Target, Type> implements FieldSpec<Target, Type> {
    @Override
    public final String toString() {
        return "The field " + this.getName() + " (default value is " + this.getDefaultValue() + ")";
    }
}
