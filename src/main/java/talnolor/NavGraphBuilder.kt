/*
 * Collects destinations and turns them into a navigation graph. addDestination builds each child
 * at once and stores it. build creates the graph through the parent builder, attaches the stored
 * children and then sets the start destination.
 */
package talnolor

import androidx.navigation.NavDestination
import androidx.navigation.NavDestinationBuilder
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphNavigator
import androidx.navigation.NavigatorProvider

/**
 * Builds a [NavGraph] that houses the added destinations.
 */
class NavGraphBuilder(
    val provider: NavigatorProvider,
    id: Int,
    val startDestinationId: Int
) : NavDestinationBuilder<NavGraph>(provider.getNavigator(NavGraphNavigator::class.java), id) {

    val nodes = ArrayList<NavDestination>()

    /**
     * Add the destination built by [navDestination] to [nodes].
     *
     * @param navDestination the navigation destination to add
     */
    public fun addDestination(navDestination: NavDestinationBuilder<out NavDestination>) {
        nodes += navDestination.build()
    }

    override fun build(): NavGraph {
        return super.build().apply {
            val g = this

            this@NavGraphBuilder.nodes
                .filterNotNull()
                .forEach(g::addDestination)
            // A start id of 0 means none was given, so build throws IllegalStateException, after
            // the children were already added to the new graph.
            if (startDestinationId != 0) {
                g.setStartDestination(startDestinationId)
            } else {
                throw IllegalStateException("You must set a start destination id")
            }
        }
    }
}
