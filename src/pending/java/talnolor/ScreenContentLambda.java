package talnolor;

public final class ScreenContentLambda implements yj5 {
    public final String key;
    public final String label;
    public final ij5 callback;
    public final int flags;

    public ScreenContentLambda(String key, String label, ij5 callback, int flags) {
        this.key = key;
        this.label = label;
        this.callback = callback;
        this.flags = flags;
    }

    /**
     * Only the composer argument is used. The second argument is ignored, and the result is always
     * lbh.a.
     */
    @Override
    public final Object invoke(Object o, Object o2) {
        rl1 composer = (rl1) o;
        // The lowest bit is always set before cmd.a.
        int n = cmd.a(this.flags | 1);
        DashboardWidgetComposables.WidgetHeader(this.key, this.label, this.callback, composer, n);
        return lbh.a;
    }
}
