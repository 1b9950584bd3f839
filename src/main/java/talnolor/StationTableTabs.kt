/*
 * Describes which tabs a station table overview has, carries that choice through Parcels, and runs
 * a tab row over a ViewPager2 for any screen. TabHostController keeps the row and the pager in
 * step in both directions: choosing a tab moves the pager, and a page change selects its tab. A
 * page change also publishes the tab's definition through a LiveData that listeners observe with a
 * lifecycle. The pager's screens are children of the host fragment.
 */
package talnolor

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout

/** A tab of the station table overview. */
enum class StationTableTab { DEPARTURE, ARRIVAL, INFO }

/** The tabs of a station table overview and the one that it opens on; without tabs, that one alone. */
class StationTableTabs(tabs: List<StationTableTab>?, val initialTab: StationTableTab) : Parcelable {
    val tabs: List<StationTableTab> = tabs ?: listOf(initialTab)

    override fun describeContents(): Int = 0

    /**
     * Enums are written by name, the list first and then the initial tab, and createFromParcel
     * reads them in that same order. Renaming a constant makes valueOf throw for parcels written
     * before.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(tabs.map { it.name })
        dest.writeString(initialTab.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<StationTableTabs> {
            override fun createFromParcel(source: Parcel): StationTableTabs = StationTableTabs(
                source.createStringArrayList()!!.map { StationTableTab.valueOf(it) },
                StationTableTab.valueOf(source.readString()!!),
            )

            override fun newArray(size: Int): Array<StationTableTabs?> = arrayOfNulls(size)
        }
    }
}

object BundleUtils {
    @JvmStatic
    fun <T : Parcelable> getParcelable(bundle: Bundle, key: String, type: Class<T>): T? = BundleCompat.getParcelable(bundle, key, type)
}

/** A tab: the tag that names it, its title and the screen that it shows. */
class TabDefinition(val tag: String, val titleResId: Int, val fragment: Fragment)

/**
 * The tabs of a screen: a tab row above a pager of the tabs' screens, which the screen's fragment
 * holds as its children.
 */
class TabHostController(private val host: Fragment) {
    /**
     * Read only by setup, so it must be set before setup to take effect.
     */
    var swipeEnabled = true
    /**
     * Read on each tab selection, so it may change at any time.
     */
    var smoothScroll = true
    var viewPager: ViewPager2? = null
        private set
    private var tabItems: List<TabDefinition> = emptyList()
    private val selected = MutableLiveData<TabDefinition>()

    /** Shows the tabs in the container of the view; with one tab the tab row is left out. */
    fun setup(contentView: View, containerId: Int, tabItems: List<TabDefinition>, showSingleTab: Boolean) {
        this.tabItems = tabItems
        val container = contentView.findViewById<ViewGroup>(containerId)
        val tabs = container.findViewById<TabLayout>(de.talnolor.android.R.id.haf_tabs)
        val pager = container.findViewById<ViewPager2>(de.talnolor.android.R.id.haf_pager)
        pager.isUserInputEnabled = swipeEnabled
        // Built on the host fragment, so the pages live in the host's child fragment manager.
        pager.adapter = object : FragmentStateAdapter(host) {
            override fun getItemCount(): Int = tabItems.size

            // Hands back the instance stored in the definition, not a new one.
            override fun createFragment(position: Int): Fragment = tabItems[position].fragment
        }
        tabItems.forEach { tabs.addTab(tabs.newTab().setText(it.titleResId)) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = pager.setCurrentItem(tab.position, smoothScroll)

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Selecting only a tab that is not yet selected keeps this from calling back into
                // onTabSelected when the change came from the tab row.
                tabs.getTabAt(position)?.takeIf { !it.isSelected }?.select()
                // The LiveData keeps the last tab, so a listener added later gets it as soon as
                // its owner is active.
                selected.value = tabItems[position]
            }
        })
        tabs.visibility = if (tabItems.size > 1 || showSingleTab) View.VISIBLE else View.GONE
        viewPager = pager
    }

    /**
     * Null before setup, or when the pager's position has no definition.
     */
    fun getSelectedTabItem(): TabDefinition? = viewPager?.let { tabItems.getOrNull(it.currentItem) }

    fun setOnTabSelectedListener(owner: LifecycleOwner, listener: (TabDefinition) -> Unit) {
        selected.observe(owner, listener)
    }
}
