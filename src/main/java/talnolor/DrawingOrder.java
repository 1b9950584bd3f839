/*
 * Contract that maps a child position to another index and recomputes that mapping.
 */
package talnolor;

public interface DrawingOrder {
    int getZIndexMappedChildIndex(int i);

    void updateDrawingOrder();
}
