/*
 * Turns the category tree stored as a JSON string in shared preferences into a flow of
 * CategoryNode lists. The repository wraps the observed preference string in CategoryTreeFlow,
 * whose collect hands every upstream string to a new CategoryTreeCollector. That collector decodes
 * the string into DTOs, maps them with CategoryMapper and emits the list downstream. flowOn moves
 * the decoding and the recovery work onto the default dispatcher. When decoding fails, the stored
 * category data is removed, a manifest sync is started and an empty list is emitted.
 */
package talnolor

import android.content.SharedPreferences
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler
import de.rendavia.mticket.services.sync.manifest.ManifestSyncWorker
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.tickeos.mobile.android.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

class CategoryRepository(
    sharedPrefsWrapper: SharedPrefsWrapper,
    coDispatchers: CoDispatchers,
    json: Json,
    sharedPreferences: SharedPreferences,
    manifestSyncScheduler: ManifestSyncScheduler,
) : CategoryProvider {

    /**
     * Built once in the constructor, but each collector of the flow starts its own upstream
     * observation, with an empty string as the default when the key holds no value.
     */
    val categoriesFlow: Flow<List<CategoryNode>> =
        CategoryTreeFlow(
            sharedPrefsWrapper.observeString(MobileShopPrefKey.CATEGORIES_TREE, ""),
            json,
            sharedPreferences,
            manifestSyncScheduler
        )
            .flowOn(coDispatchers.default)

    override fun getCategories(): Flow<List<CategoryNode>> {
        return categoriesFlow
    }

    private class CategoryTreeFlow(
        private val upstream: Flow<String>,
        private val json: Json,
        private val sharedPreferences: SharedPreferences,
        private val manifestSyncScheduler: ManifestSyncScheduler,
    ) :
        Flow<List<CategoryNode>> {

        override suspend fun collect(collector: FlowCollector<List<CategoryNode>>) {
            upstream.collect(CategoryTreeCollector(collector, json, sharedPreferences, manifestSyncScheduler))
        }
    }

    private class CategoryTreeCollector(
        private val downstream: FlowCollector<List<CategoryNode>>,
        private val json: Json,
        private val sharedPreferences: SharedPreferences,
        private val manifestSyncScheduler: ManifestSyncScheduler,
    ) :
        FlowCollector<String?> {

        /**
         * A null or empty string yields an empty list without decoding. Only
         * SerializationException is caught, so any other exception from decoding or mapping ends
         * the collection.
         */
        override suspend fun emit(value: String?) {
            val categories: List<CategoryNode> =
                if (value.isNullOrEmpty()) emptyList()
                else try {
                    json.decodeFromString<List<CategoryNodeDto>>(value)
                        .map(CategoryMapper::map)
                } catch (ex: SerializationException) {
                    ErrorLogger.logError(TAG, "invalid category tree; clearing category data", ex)
                    // Removes the stored tree together with two related keys in one edit, written
                    // asynchronously by apply.
                    sharedPreferences.edit()
                        .remove("tickeos_lms")
                        .remove("tickeos_categories_tree")
                        .remove("tickeos_prohas")
                        .apply()
                    // Request a fresh manifest sync for the current locale
                    val context = manifestSyncScheduler.context
                    ManifestSyncWorker.start(
                        context,
                        context.resources.getText(R.string.eos_ms_tickeos_locale).toString(),
                        false
                    )
                    emptyList()
                }
            downstream.emit(categories)
        }

        companion object {
            private val TAG: String = CategoryRepository::class.java.simpleName
        }
    }
}
