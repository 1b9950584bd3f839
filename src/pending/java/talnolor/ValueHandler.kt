package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// kind 0 starts handling of a string array, any other kind compares a string with instance
class ValueHandler(val kind: Int, val instance: Any?) : ValueConsumer {
  /**
   * Kind 0 returns Unit whether or not work was launched; a null array starts nothing.
   */
  override fun invoke(value: Any?): Any? {
    when (kind) {
      0 -> {
        val ids = value as Array<String>?
        if (ids != null) {
          val processor = instance as SelectionProcessor
          ScopeProvider.scopeOf(processor.owner).launch(
            block = SelectionProcessor.HandleSelection(processor, ids, null) as suspend CoroutineScope.() -> Unit
          )
        }

        return Unit
      }

      else -> {
        // Two nulls compare equal, so a null instance matches a null value.
        return (value as String?) == (instance as String?)
      }
    }
  }
}
