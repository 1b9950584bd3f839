/*
 * Stores the arguments for one item list render and replays them through ItemListContent.render
 * when invoked with a composer.
 */
package talnolor;

import java.util.List;

public final class ListInvoker implements SuspendFunction2 {
    public ListInvoker(boolean flag, int key, int m, List items) {
        this.items = items;
        this.flag = flag;
        this.key = key;
        this.m = m;
    }

    public final int key;
    public final int m;
    public final List items;
    public final boolean flag;

        @Override
        public final Object invoke( Object obj, Object obj2 ) {
            rl1 composer = (rl1)obj;
            ((Number)obj2).intValue( );
            // Bit 0 is forced on before cmd.a; for example, key 4 becomes 5.
            int changed = cmd.a( key | 1 );
            ItemListContent.render( items, flag, composer, changed, m );
            return lbh.a;
        }
}
