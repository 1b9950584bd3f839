/*
 * Single-method contract that maps one float value to another.
 */
package talnolor;

public interface FloatMapper {
    public float map(float value);
}
