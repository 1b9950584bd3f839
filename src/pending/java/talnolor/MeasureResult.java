package talnolor;

import java.util.Map;

public interface MeasureResult {
    Map<AlignmentLine, Integer> getAlignmentLines();

    int getHeight();

    int getWidth();

    void placeChildren();

    /**
     * Defaults to null, so implementations without rulers need not override it.
     */
    default ValueConsumer<Object, Unit> getRulers() {
        return null;
    }
}
