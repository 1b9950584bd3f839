/*
 * Opens the platform date picker at the given date and writes the picked day into the fragment's
 * LiveData.
 */
package talnolor

import android.app.DatePickerDialog
import android.view.View
import kotlinx.datetime.LocalDate

/** Opens the date picker at the date; the date picked becomes the screen's date. */
class DateClickListener(private val fragment: DateTimeFragment, private val date: DateValue) : View.OnClickListener {
    override fun onClick(view: View) {
        // The platform picker counts months from 0 while LocalDate counts from 1, hence −1 when
        // opening and +1 on the result. For example, March is month 2 in the dialog and 3 in
        // LocalDate.
        DatePickerDialog(fragment.requireContext(), { _, year, month, day ->
            fragment.selectedDate.value = DateValue(LocalDate(year, month + 1, day))
        }, date.date.year, date.date.monthNumber - 1, date.date.dayOfMonth).show()
    }
}
