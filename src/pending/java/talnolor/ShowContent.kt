package talnolor

class ShowContent : (ShowScope, GroupComposer, Int) -> Unit {
    override fun invoke(scope: ShowScope, composer: GroupComposer, changed: Int) {
        // Skip when nothing relevant changed since the last composition.
        if ((changed and 0x11) == 16 && composer.isSkipping()) {
            composer.skipToGroupEnd()
        } else {
            // Runs the pending action, if one exists, on every non-skipped pass.
            PendingAction.getInstance()?.execute()
        }
    }
}
