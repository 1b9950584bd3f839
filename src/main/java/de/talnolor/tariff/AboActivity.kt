/*
 * Hosts a fragment from AboModule's library in a layout with a navigation drawer and a bottom
 * menu, and passes activity callbacks on to it. onCreate picks the fragment by the launching
 * intent's "TicketContent" extra, then builds both menus from XML menu configurations. Back
 * presses, new intents and activity results reach the fragment while it exists. Permission
 * requests hold one pending callback, which is invoked once and then dropped.
 */
package de.talnolor.tariff

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.welletix.abomodule.AboReactFragment
import com.welletix.abomodule.BasicDrawerInterface
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomNavigationProvider
import de.talnolor.app.menu.MenuActionDelegate
import de.talnolor.app.menu.factory.XmlBasedMenuFactory
import talnolor.AboCloseListener
import talnolor.AboDrawerListener
import talnolor.AboCloseHandler
import talnolor.AboDrawerHandler
import talnolor.AboModule
import talnolor.BaseActivity
import talnolor.GoBackHandler
import talnolor.LibCloseListener
import talnolor.LibCloseHandler
import talnolor.LibDrawerHandler
import talnolor.LibDrawerListener
import talnolor.PermissionRequester
import talnolor.PermissionResultListener
import talnolor.ProviderRunnable

class AboActivity : BaseActivity(), GoBackHandler, PermissionRequester, BasicDrawerInterface {

    var aboFragment: AboReactFragment? = null
    var permissionCallback: PermissionResultListener? = null
    override var drawerLayout: DrawerLayout? = null

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        aboFragment?.passIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        aboFragment?.let { fragment ->
            fragment.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun goBack() {
        // Calls the Activity's default back handling, not the override below, so the fragment can
        // leave the screen without the press being sent back to it.
        super.onBackPressed()
    }

    override fun onBackPressed() {
        // While a fragment exists, back presses go only to it and the default handling is skipped.
        aboFragment?.let {
            it.onBackPressed()
            return
        }
        super.onBackPressed()
    }

    override fun requestPermissions(
        permissions: Array<out String>,
        requestCode: Int,
        callback: PermissionResultListener?
    ) {
        // Only one callback is held: a second request before the first result replaces it, and the
        // first callback is never invoked.
        permissionCallback = callback
        // This is the platform's two-argument overload, not this method, so there is no recursion.
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCallback?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCallback = null
    }

    @SuppressLint("CommitTransaction")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(null)

        setContentView(R.layout.haf_screen_abo_lib)

        val ticket = intent.getStringExtra("TicketContent")

        val lib = AboModule.lib.value

        // Without a "TicketContent" extra the library fragment is used with Lib listeners; any
        // string, even an empty one, selects getBestellstreckeFragment with Abo listeners.
        aboFragment = if (ticket == null)
            lib.getLibFragment(
                LibCloseListener(LibCloseHandler(this)),
                LibDrawerListener(LibDrawerHandler(this))
            )
        else lib.getBestellstreckeFragment(
            ticket,
            AboCloseListener(AboCloseHandler(this)),
            AboDrawerListener(AboDrawerHandler(0, this))
        )

        aboFragment?.let {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.haf_abolib_fragment, it)
            transaction.commit()
        }

        drawerLayout = findViewById(R.id.drawer_layout)

        val drawerProvider = XmlBasedMenuFactory(this, "drawer").createNavigationMenuProvider()

        // Both delegate calls act on the start edge and do nothing if the layout has no
        // R.id.drawer_layout.
        val drawerMenu = drawerProvider.getNavigationMenu(this, object : MenuActionDelegate {
            override fun hideMenu() {
                drawerLayout?.closeDrawer(GravityCompat.START)
            }

            override fun showMenu() {
                drawerLayout?.openDrawer(GravityCompat.START)
            }
        })
        val drawerParams: DrawerLayout.LayoutParams =
            DrawerLayout.LayoutParams(
                drawerProvider.getDrawerWidth(this), ViewGroup.LayoutParams.MATCH_PARENT, GravityCompat.START
            )

        drawerLayout?.addView(drawerMenu, drawerParams)


        // The cast throws ClassCastException if the "bottom" configuration yields another provider
        // type.
        val provider =
            XmlBasedMenuFactory(this, "bottom").createNavigationMenuProvider() as TalnolorBottomNavigationProvider

        // setAboCall runs only for this exact StackTag value, and before the menu view is created.
        if (intent.getStringExtra("StackTag") == "dbregio_abo") {
            provider.setAboCall()
        }
        val container = findViewById<ViewGroup>(R.id.haf_abolib_main)
        val menuView = provider.getNavigationMenu(this, null)
        // A view that already has a parent makes addView throw, so it is detached first; -1 and -2
        // are MATCH_PARENT width and WRAP_CONTENT height.
        menuView?.apply {
            (parent as? ViewGroup)?.removeView(this)
        }?.let {
            container.addView(it, LinearLayout.LayoutParams(-1, -2))
        }
        // Posting to the main looper runs ProviderRunnable only after onCreate and the current
        // message have finished.
        Handler(Looper.getMainLooper()).post(
            ProviderRunnable(
                drawerProvider,
                this
            )
        )

    }

    companion object {
        const val DEFAULT_REQUEST_CODE = 0
    }

}
