/*
 * Suspends until it gets a station table service whose product filters use the table options use
 * case.
 */
package talnolor

import android.content.Context
import de.talnolor.app.MainConfig

private suspend fun createStationTableService(context: Context): StationTableService {
    val tableOptions = ProductFilterConfig.UseCase.STB_OPTIONS
    // Without configured product filters, a constant flow of an empty list is used.
    val productFilters = if (MainConfig.instance.hasProductFilters()) {
        ConfigHolder.instance.productFilters
    } else {
        ConstantFlow(emptyList<ProductFilter>())
    }

    return awaitFirst(StationTableServiceFlow(ProductFilterProvider(productFilters, context, tableOptions)))
}
