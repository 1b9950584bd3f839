/*
 * Opens a connection's details with ConnectionDetailsTest.openDetails in an activity launched on
 * HciStandIn, starts a navigation on it, and checks the NavigationManager's items and the
 * dashboard that the details then show. Starting a navigation leads to the navigation map, so each
 * test goes back with the fragment controller and idles the main looper before reading the
 * details. The dashboard is read through Compose semantics. The ComposeView at the details' root
 * is unwrapped to its RootForTest, whose semantics owner lists every node with its text and click
 * action.
 */
package talnolor

import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import core.app.navigation.NavigationService
import de.talnolor.model.JourneySection
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

            // One header item comes first, then one item per section in order, and only journey
            // sections become intermediate items. For example, three sections give four items,
            // with section 2 at index 3.
            val items = manager.items.items.value!!
            assertTrue(items[0] is ConnectionHeaderItem)
            assertEquals(connection.sections.size + 1, items.size)
            connection.sections.forEachIndexed { i, section ->
                assertEquals(i, items[i + 1].sectionIndex)
                assertEquals(section is JourneySection, items[i + 1] is ConnectionIntermediateItem)
            }
            // The header item's progress value echoes what was passed to progress, with its third
            // field false.
            manager.progress(1, connection.sections.size)
            assertEquals(NavigationProgress(1, connection.sections.size, false), items[0].progress.value)
            // back from the navigation's map to the details, as the user leaves it
            activity.fragmentController.back()
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The semantics nodes of the dashboard over the details. */
    private fun dashboard(details: ConnectionDetailsScreen) =
        (((details.requireView() as ViewGroup).getChildAt(0) as ComposeView).getChildAt(0) as RootForTest).semanticsOwner.getAllSemanticsNodes(true)

    /**
     * dashboard reads the merged semantics tree, so a button's texts form one node. Only nodes
     * with text are kept, and each node's parts are joined with commas.
     */
    private fun texts(details: ConnectionDetailsScreen) = dashboard(details).mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    @Test
    fun theNavigatedConnectionsDetailsShowTheDashboardWhoseButtonOpensTheNavigationMap() {
        // The service is created by hand so the test can reach its navigationManager. It is
        // destroyed only after the HciStandIn block has ended.
        val service = Robolectric.buildService(NavigationService::class.java).create()
        HciStandIn().use { standIn ->
            val activity = standIn.launch(Intent(Intent.ACTION_MAIN))
            val details = ConnectionDetailsTest.openDetails(activity)
            val manager = service.get().navigationManager
            details.navigateToConnection(details.getConnection()!!, manager)
            // back from the navigation's map: the details show where the navigation heads
            activity.fragmentController.back()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("Next: Main Station"), texts(details))

            // The first node with a content description is taken as the dashboard's button, and
            // its click action is invoked directly.
            dashboard(details).first { it.config.getOrNull(SemanticsProperties.ContentDescription) != null }
                .config[SemanticsActions.OnClick].action!!.invoke()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(activity.fragmentController.currentScreen is NavigationMapScreen)
            activity.fragmentController.back()
            // Finishing the navigation switches the dashboard's text to the arrival at the
            // destination.
            manager.finish()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf("Arrived at Stadium"), texts(details))
        }
        service.destroy()
    }
}
