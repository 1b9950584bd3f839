/*
 * Adds the product cart menu, and reports every item selection as handled without acting on it.
 */
package talnolor

import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider

import de.tickeos.mobile.android.R

class ProductCartMenuProvider : MenuProvider {
  override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
    return true
  }

  override fun onCreateMenu(menu: Menu, inflater: MenuInflater) {
    inflater.inflate(R.menu.eos_ms_product_cart, menu)
  }
}
