package talnolor

/**
 * The tap position is ignored; enabled is read on every tap, so later changes to it take effect.
 */
class ConditionalInvoker(val target: ClickActionNode) : (TapPosition) -> Unit {
    override fun invoke(value: TapPosition) {
        // Run the action only while the target is enabled
        if (target.enabled) target.action.invoke()
    }
}
