/*
 * Draws a product list screen into a canvas scope from data and callbacks given up front. Invoking
 * the object draws a backdrop with stations and filters, then a header, then one block per section
 * chosen by its type, then a footer of filter options and finally a retry area. Filter changes
 * from the backdrop, the line rows and the footer all go to the single onFilterChanged callback.
 * Item clicks report the section's position in the whole sections list, not its position among
 * lines.
 */
package talnolor

import androidx.compose.runtime.Composable
import de.talnolor.model.LineSegment
import de.talnolor.utils.Text
import de.talnolor.utils.get

class ProductSectionsContent(
    val sections: List<ProductSection>,
    val stations: List<LineSegment>,
    val filters: List<FilterOption>,
    val onFilterChanged: (FilterOption) -> Unit,
    val colors: TicketRequestStyle,
    val onItemClick: (Int) -> Unit,
    val footerItems: List<FilterOption>,
    val selectedIndex: Int?,
    val expanded: Boolean,
    val onRetry: () -> Unit
) {
    @Composable
    operator fun invoke(scope: CanvasScope) {
        scope.canvasContent {
            DrawSections(stations, filters, onFilterChanged, colors)
        }
        scope.canvasWithPadding {
            ProductSectionsHeader()
        }
        // index counts every section, headers and date pickers included; for sections [Header,
        // Line, Line] the two lines report clicks 1 and 2.
        sections.forEachIndexed { index, section ->
            when (section) {
                is ProductSection.Header -> {
                    DrawFilterHeader(
                        scope,
                        section.title,
                        section.selected,
                    )
                }

                is ProductSection.Line -> {
                    // Every measurer comes straight from the section; the optional styled UI text
                    // is reduced to its plain string, and null is passed when any step of that
                    // chain is null.
                    DrawLine(
                        scope,
                        section.segment,
                        section.isPartial,
                        section.initiator,
                        section.priceMeasurer,
                        section.productMeasurer,
                        section.boardingMeasurer,
                        section.alightingMeasurer,
                        section.ticketRestrictionTime,
                        section.requirementsInstalledMeasurer,
                        section.requirementCountAndNamesNotInstalledMeasurer,
                        section.requirementNamesInstalledMeasurer,
                        section.requirementNamesNotInstalledMeasurer,
                        section.uiText?.styledText?.get()?.string?.let {
                            Text.FromString(it)
                        },
                        section.productStatusCategoryMeasurer,
                        section.restrictionStatusMeasurer,
                        section.productSeatReservationMeasurer,
                        section.productSeatReservationExtraMeasurer,
                        section.productMapLinkMeasurer,
                        onFilterChanged,
                        { onItemClick(index) },
                    )
                }

                is ProductSection.DatePicker -> {
                    DrawDatePicker(
                        scope,
                        section.startDate,
                        section.canMoveBackwardsInTime,
                        section.canMoveForwardsInTime,
                        { },
                        { },
                    )
                }

                is ProductSection.ErrorPlaceholder -> {
                    // Takes the same start date and movement flags as the date picker, plus the
                    // title and message of the error.
                    DrawErrorPlaceholder(
                        scope,
                        section.startDate,
                        section.canMoveBackwardsInTime,
                        section.canMoveForwardsInTime,
                        section.title,
                        section.message,
                    ) {}
                }
            }
        }
        // Footer and retry are drawn after all sections, each in its own padded canvas.
        scope.canvasWithPadding {
            DrawFooter(footerItems, onFilterChanged)
        }
        scope.canvasWithPadding {
            // selectedIndex may be null; it is passed on as is, together with expanded and
            // onRetry.
            DrawRetry(selectedIndex, expanded, onRetry)
        }
    }
}
