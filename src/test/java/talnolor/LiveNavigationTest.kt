package talnolor

import android.content.Intent
import android.os.Looper
import de.talnolor.model.JourneySection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
/** The live navigation of a found connection: its items and the progress that they follow. */
class LiveNavigationTest {
    @Test
    fun navigatingAConnectionListsItsHeaderAndSections() {
        HciStandIn().use { standIn ->
            val activity = standIn.launch(Intent(Intent.ACTION_MAIN))
            val details = ConnectionDetailsTest.openDetails(activity)
            val connection = details.getConnection()!!
            val manager = NavigationManager()
            details.navigateToConnection(connection, manager)

            val items = manager.items.items.value!!
            assertTrue(items[0] is ConnectionHeaderItem)
            assertEquals(connection.sections.size + 1, items.size)
            connection.sections.forEachIndexed { i, section ->
                assertEquals(i, items[i + 1].sectionIndex)
                assertEquals(section is JourneySection, items[i + 1] is ConnectionIntermediateItem)
            }
            manager.progress(1, connection.sections.size)
            assertEquals(NavigationProgress(1, connection.sections.size, false), items[0].progress.value)
            // back from the navigation's map to the details, as the user leaves it
            activity.fragmentController.back()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
