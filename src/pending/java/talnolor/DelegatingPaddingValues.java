/*
 * PaddingValues that reads all four sides from a snapshot state holding another PaddingValues,
 * starting as all-zero fixed padding. Replacing that held value changes every side at once.
 */
package talnolor;

public final class DelegatingPaddingValues implements PaddingValues {
    public final SnapshotState current = SnapshotStates.create(new FixedPaddingValues(0, 0, 0, 0));

    @Override
    public final float startPadding(LayoutDirection layoutDirection) {
        // Start and end pass the layout direction through, so the held padding decides whether
        // each maps to left or right.
        return ((PaddingValues)this.current.getValue()).startPadding(layoutDirection);
    }

    @Override
    public final float topPadding() {
        return ((PaddingValues)this.current.getValue()).topPadding();
    }

    @Override
    public final float bottomPadding() {
        return ((PaddingValues)this.current.getValue()).bottomPadding();
    }

    @Override
    public final float endPadding(LayoutDirection layoutDirection) {
        return ((PaddingValues)this.current.getValue()).endPadding(layoutDirection);
    }
}
