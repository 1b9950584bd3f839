/*
 * Contract for creating a painter result from a request; it also redeclares hashCode.
 */
package talnolor;

public interface PainterFactory extends ModifierProvider {
    public PainterResult createPainter(PainterRequest request);

    @Override
    public int hashCode();
}
