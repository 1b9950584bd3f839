/*
 * Builds a ContextFormatterFactory from the scope's context, density and format settings; if the
 * format settings local holds null, it returns null and builds no factory.
 */
package talnolor

import androidx.compose.ui.platform.LocalContext

object DefaultLocalFactory : ValueConsumer<LocalScope, FormatterFactory?> {
    override fun invoke(scope: LocalScope): FormatterFactory? {
        val context = scope.currentValue(LocalContext)
        val density = scope.currentValue(LocalDensityInfo)
        val localData = scope.currentValue(LocalFormatSettings) ?: return null
        val numberFormat = localData.numberFormat
        val currencyKey = localData.currencyKey
        return ContextFormatterFactory(context, density, currencyKey, numberFormat)
    }
}
