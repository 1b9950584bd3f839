/*
 * Static accessors that read theme values through the given Composer: the theme config, and the
 * typography, shapes, colors and icons of the design tokens. Each getter wraps its single consume
 * call in a replaceable group with its own fixed key, so each read forms a separate group. The
 * four token getters consume the same local and each returns one part of it.
 */
package talnolor;

/**
 * The collection of the locally provided configuration values.
 */
public final class ProvidedLocals {
    public static final ProvidedLocals INSTANCE = new ProvidedLocals();

    public static ThemeConfig getLocalConfig(final Composer composer) {
        // Each start must be matched by endReplaceableGroup before returning, or the composer's
        // group nesting goes out of balance.
        composer.startReplaceableGroup(344380232);
        final ThemeConfig config = (ThemeConfig) composer.consume(HciThemeKt.localThemeConfig);
        composer.endReplaceableGroup();
        return config;
    }

    public static TypographyTokens getLocalTypography(final Composer composer) {
        composer.startReplaceableGroup(606330180);
        final TypographyTokens typography = ((DesignTokens) composer.consume(HciThemeKt.localDesignTokens)).typography;
        composer.endReplaceableGroup();
        return typography;
    }

    public static ShapeTokens getLocalShapes(final Composer composer) {
        composer.startReplaceableGroup(1003801869);
        final ShapeTokens shapes = ((DesignTokens) composer.consume(HciThemeKt.localDesignTokens)).shapes;
        composer.endReplaceableGroup();
        return shapes;
    }

    public static ColorTokens getLocalColors(final Composer composer) {
        composer.startReplaceableGroup(1603375867);
        final ColorTokens colors = ((DesignTokens) composer.consume(HciThemeKt.localDesignTokens)).colors;
        composer.endReplaceableGroup();
        return colors;
    }

    public static IconTokens getLocalIcons(final Composer composer) {
        composer.startReplaceableGroup(-1491712894);
        final IconTokens icons = ((DesignTokens) composer.consume(HciThemeKt.localDesignTokens)).icons;
        composer.endReplaceableGroup();
        return icons;
    }
}
