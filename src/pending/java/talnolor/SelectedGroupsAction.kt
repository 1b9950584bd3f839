/*
 * A one-argument function that resets the given group context and returns nothing.
 */
package talnolor

class SelectedGroupsAction : Function1<GroupContext, Unit> {
    override fun invoke(context: GroupContext) {
        context.reset()
    }
}
