/*
 * Checks the catalogue built from a manifest that is synced from the ShopBackend rule's server
 * before each test. The product queries run through a ProductRepository over the app database.
 * categories() builds a new CategoryRepository over the app preferences on each call, so it reads
 * whatever tree is stored at that moment. One test checks product order, lookup, search, price and
 * the category tree. The other stores an unreadable tree and expects an empty category list and a
 * cleared manifest sync time.
 */
package talnolor

import android.content.Intent
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.database.DatabaseProvider
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.sync.manifest.ManifestSyncScheduler
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey
import de.rendavia.mticket.sharedprefs.PrefsUtil
import de.rendavia.mticket.storage.product.LabelFactory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    private fun id(n: Int) = ProductIdentifier(n).apply { setNamespace("TICKeos"); setCategory("tickeos") }

    private fun categories() = CategoryRepository(
        SharedPrefsWrapper(PrefsUtil.getPreferences(app)), CoDispatchers(), Json, PrefsUtil.getPreferences(app), ManifestSyncScheduler(app)
    ).getCategories()

    @Before
    fun syncTheManifest() {
        // Runs the manifest sync on the test thread, so products and categories are stored before
        // any test reads them.
        Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())
    }

    @Test
    fun theSyncedProductsAndCategoriesMakeTheCatalogue() = runBlocking {
        val products = ProductRepository(LabelFactory(DatabaseProvider.getInstance(app)), NetworkTimeUtils(app))

        // observeAllProducts gives catalogue order, while fetchProducts follows the order of the
        // requested ids: asking for 3 then 1 yields bicycle, then single.
        assertEquals(listOf("Single ticket", "Day ticket", "Bicycle ticket"), products.observeAllProducts().map { it.ticketName })
        assertEquals(listOf("Bicycle ticket", "Single ticket"), products.fetchProducts(arrayListOf(id(3), id(1))).map { it.ticketName })
        // Search by the text "Day" matches only the day ticket's name.
        assertEquals(listOf("Day ticket"), products.loadProductsForSearch("Day").map { it.ticketName })
        assertEquals("9.20", products.loadProduct(id(2))!!.startingPrice)
        val tree = categories().first()
        assertEquals(listOf("Single and day tickets", "More tickets"), tree.map { it.name })
        // As a guest, the second category holds only product 3.
        assertEquals(listOf(id(3)), tree[1].productIdentifiers) // the customers' weekly ticket is not the guest's
    }

    @Test
    fun anInvalidCategoryTreeGivesNoCategoriesAndAsksForANewManifest() = runBlocking {
        // Stores a category tree that cannot be parsed as JSON.
        PrefsUtil.put(app, MobileShopPrefKey.CATEGORIES_TREE, "{broken")

        assertEquals(emptyList<CategoryNode>(), categories().first())
        // Getting the default -1 back shows the last manifest sync time was removed, which asks
        // for a new manifest.
        assertEquals(-1L, PrefsUtil.getLong(app, MobileShopPrefKey.LAST_MANIFEST_SYNC, -1L))
        // The customer language survives that reset.
        assertEquals("en", PrefsUtil.getString(app, MobileShopPrefKey.CUSTOMER_LANGUAGE, null))
    }
}
