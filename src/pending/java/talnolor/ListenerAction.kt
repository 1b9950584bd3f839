/*
 * Handles one incoming value according to kind, with three possible targets. Kind 0 puts a list
 * into a booking holder's adapter, kind 1 counts calls in a shared integer reference, and any
 * other kind switches a connection screen's mode and refreshes it. The target's type must match
 * the kind, because each branch casts it with as, which throws on a mismatch.
 */
package talnolor

import de.talnolor.utils.PerlUpdater
import kotlin.jvm.internal.Ref

class ListenerAction(val kind: Int, val target: Any) : ValueConsumer {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val result = value as List<Any?>
                val adapter = (target as BookingHolder).adapter
                // With no adapter, the list is dropped.
                if (adapter != null) {
                    adapter.items = result
                    adapter.notifyDataSetChanged()
                }
                return Unit
            }
            1 -> {
                PerlUpdater.Companion
                val ref = target as Ref.IntRef
                ref.element += 1
                return Unit
            }
            else -> {
                // A null value counts as false, so the mode is switched off.
                val newValue = (value as Boolean?)
                val changed: Boolean
                if (newValue != null) {
                    changed = newValue
                } else {
                    changed = false
                }
                val screen = target as ConnectionScreen
                screen.modeEnabled = changed
                val adapter = screen.adapter
                val enabled = screen.modeEnabled
                val callback = ModeCallback(screen)
                // Only re-apply the content when the mode actually changes
                if (adapter.modeEnabled != enabled) {
                    adapter.modeEnabled = enabled
                    adapter.modeCallback = callback
                    adapter.update(adapter.content)
                }
                // Header visibility and both refreshes run on every call, even when the mode did
                // not change.
                ViewHelper.setVisible(adapter.header.view, enabled)
                adapter.refresh()
                screen.refreshView()
                return Unit
            }
        }
    }
}
