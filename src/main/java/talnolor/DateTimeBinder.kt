/*
 * Binds a date value to an optional date button, setting its short date text, a content
 * description made of a prefix string plus the description-format date, and a click listener that
 * holds that date.
 */
package talnolor

import de.talnolor.android.R
import de.talnolor.ui.view.DateTimeButton
import de.talnolor.utils.DateFormatType
import de.talnolor.utils.DateTimeFormatter

class DateTimeBinder(
    @JvmField val dateButton: DateTimeButton?,
    @JvmField val fragment: DateTimeFragment
) : (Any?) -> Any {
    override fun invoke(value: Any?): Any {
        val date = value as DateValue?
        dateButton?.let { button ->
            val selectedDate = date!!
            val ctx = fragment.requireContext()
            button.setText(DateTimeFormatter.getDateString(selectedDate, ctx, DateFormatType.SHORT, true, false))
            val prefix = fragment.getString(R.string.haf_descr_date_prefix)
            val dateCtx = fragment.requireContext()
            val dateString = DateTimeFormatter.getDateString(selectedDate, dateCtx, DateFormatType.DESCRIPTION, false, false)
            button.setContentDescription("$prefix $dateString")
            button.setOnClickListener(DateClickListener(fragment, selectedDate))
        }
        return Unit
    }
}
