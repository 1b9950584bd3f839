/*
 * Runs the manifest sync against the ShopBackend server and checks what the stored data feeds.
 * ResourceListStore and ResourceWorker use the stored htaccess credentials to fetch a resource
 * from a protected host. ProductFragment puts a product's stored preset into the cart when it
 * opens. The sync is called directly on the test thread, while the resource download runs as
 * WorkManager work tagged with ResourceWorker's name.
 */
package de.rendavia.mticket.database

import android.content.Intent
import android.os.Looper
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import de.rendavia.mticket.ShopBackend
import de.rendavia.mticket.buyticket.product.ProductFragment
import de.rendavia.mticket.model.product.ProductIdentifier
import de.rendavia.mticket.services.resources.ResourceWorker
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService
import de.rendavia.mticket.storage.resource.ResourceListStore
import de.tickeos.mobile.android.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.BaseTickeosActivity
import talnolor.Navigator
import talnolor.ServiceAccess

/** What the manifest sync stores in the shop database and who reads it: htaccess credentials and product presets. */
@RunWith(RobolectricTestRunner::class)
class ShopStorageTest {
    @get:Rule
    val shop = ShopBackend()
    private val app = RuntimeEnvironment.getApplication()

    private fun sync() = Robolectric.buildService(ManifestSyncService::class.java).create().get().onHandleWork(Intent())

    @Test
    fun theSyncedResourcesOfAProtectedHostComeWithItsSyncedCredentials() {
        // The test WorkManager runs enqueued work synchronously, so the download the sync enqueues
        // finishes within the wait.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        try {
            sync()
            shop.waitFor { WorkManager.getInstance(app).getWorkInfosByTag(ResourceWorker::class.java.name).get().single().state.isFinished }
        } finally {
            // Resetting the delegate in finally leaves no test WorkManager behind, even when the
            // sync or the wait throws.
            WorkManagerImpl.setDelegate(null)
        }
        val store = ResourceListStore(app, DatabaseProvider.getInstance(app))
        // The host lists exactly one resource; single throws on none or more.
        val logo = store.getFile(store.resources.single())
        assertEquals("TICKET SHOP", logo.readText())

        // without them the host refuses, and the download waits for a later try
        logo.delete()
        DatabaseProvider.getInstance(app).writableDatabase.delete("htaccess_storage", null, null)
        // With the credentials deleted the host refuses, and the worker asks to be retried rather
        // than failing, writing no file.
        assertEquals(ListenableWorker.Result.retry(), TestListenableWorkerBuilder<ResourceWorker>(app).build().startWork().get())
        assertFalse(logo.exists())
    }

    @Test
    fun theProductScreenPutsTheProductsSyncedPresetIntoTheCart() {
        sync()
        // Product 3 is the bicycle ticket, whose synced preset sets one bicycle.
        val bicycle = ProductIdentifier(3).apply { setNamespace("TICKeos"); setCategory("tickeos") }
        val product = runBlocking { ServiceAccess.getService(app).getProductRepository().loadProduct(bicycle) }!!
        val activity = shop.launch(BaseTickeosActivity::class.java, null)
        // A Navigator over the fragment container is set before the product screen is added, since
        // add goes through it.
        activity.navigator = Navigator(activity.supportFragmentManager, R.id.tickeos_fragment_container)
        activity.navigator.add(ProductFragment(product, null), null, false, "ProductFragment")
        // Idling the main looper runs the fragment transaction and the work it posts, so the cart
        // is read after the screen has opened.
        shadowOf(Looper.getMainLooper()).idle()

        val cartProduct = ServiceAccess.getService(app).getCartSession().cartManager.cartData.cart.products.single()
        assertEquals(1, cartProduct.fieldValues["bicycles"].asInt)
    }
}
