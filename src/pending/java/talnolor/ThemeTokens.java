/*
 * Exposes the shape, typography and color schemes of a theme.
 */
package talnolor;

public interface ThemeTokens {

    ShapeScheme getShapes();

    TokenScheme getTypography();

    TokenScheme getColors();
}
