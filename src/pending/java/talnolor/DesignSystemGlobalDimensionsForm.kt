/*
 * Groups a form's corner radius with its dimension set for each state.
 */
package talnolor

public data class DesignSystemGlobalDimensionsForm(
    val borderRadius: Dimension,
    val default: FormDefaultDimensions,
    val selected: FormSelectedDimensions,
    val active: FormActiveDimensions,
    val hover: FormHoverDimensions,
    val error: FormErrorDimensions,
)
