package talnolor;

/**
 * Default values used in the app theme.
 */
public final class ThemeDefaults {

    static {
        // reads the elevation value before the tokens below are set
        float dimensionTheme = ElevationValues.dialogElevation;
    }

    /**
     * The shape of the component corner.
     */
    public static final ShapeKeyToken cornerShape = ShapeKeyToken.CornerExtraLarge;

    /**
     * The value of the On Surface colour role.
     */
    public static final ColorSchemeKey onSurfaceColor = ColorSchemeKey.OnSurface;

    /**
     * The value of each text style.
     */
    public static final TypographyKey headlineStyle = TypographyKey.HeadlineSmall;

    /**
     * The value of the On Surface Variant colour role.
     */
    public static final ColorSchemeKey onSurfaceVariantColor = ColorSchemeKey.OnSurfaceVariant;

    /**
     * The value of each text style.
     */
    public static final TypographyKey bodyStyle = TypographyKey.BodyMedium;

    /**
     * The value of the Secondary colour role.
     */
    public static final ColorSchemeKey secondaryColor = ColorSchemeKey.Secondary;

}
