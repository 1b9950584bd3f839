/*
 * Stores the arguments for one text render and replays them when invoked with a composer; the
 * second argument is read as a number and otherwise ignored.
 */
package talnolor;

public final class ContentInvoker implements SuspendFunction2 {
    public ContentInvoker(int flags, Factory factory, TextSpec holder, String label) {
        this.holder = holder;
        this.label = label;
        this.factory = factory;
        this.flags = flags;
    }

    public final TextSpec holder;
    public final String label;
    public final Factory factory;
    public final int flags;

        @Override
        public final Object invoke( Object obj, Object obj2 ) {
            rl1 composer = (rl1)obj;
            ((Number)obj2).intValue( );
            // Bit 0 is forced on before cmd.a; for example, flags 6 becomes 7.
            int i = cmd.a( flags | 1 );
            String designTokens = label;
            TextSpecContent.render( i, composer, factory, holder, designTokens );
            return lbh.a;
        }
}
