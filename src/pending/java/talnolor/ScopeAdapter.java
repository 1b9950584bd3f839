/*
 * Adapts a wrapped g0c node: b returns the node's layout direction, and c returns J() of the
 * node's c() result.
 */
package talnolor;

public final class ScopeAdapter extends ldc.a {
    public final g0c layoutNode;

    public ScopeAdapter(g0c layoutNode) {
        this.layoutNode = layoutNode;
    }

    @Override
    public final jz8 b() {
        return this.layoutNode.getLayoutDirection_2();
    }

    @Override
    public final int c() {
        return this.layoutNode.c().J();
    }
}
