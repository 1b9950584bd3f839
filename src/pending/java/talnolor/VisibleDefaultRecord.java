/*
 * Serializable visibility record with one shared DEFAULT instance. DEFAULT is built once when the
 * class loads, passing 0 to the base constructor.
 */
package talnolor;

@Serializable3
public final class VisibleDefaultRecord extends VisibilityRecord {
    public static final VisibleDefaultRecord DEFAULT;

    static {
        VisibilityRecord.Visibility visibility = VisibilityRecord.Visibility.Visible;
        DEFAULT = new VisibleDefaultRecord( 0 );
    }

    public VisibleDefaultRecord( int i ) {
        super( i );
    }
}
