package app.outsidecity

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import timepicker.ShiftTimeListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Time picker dialog opened at the current time. The picked time goes to the hosting activity as
 * "hh:mm a" text (for example "07:05 PM"), the form BaseActivity.formatTime reads back.
 */
class TimePickerDialogFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val now = Calendar.getInstance()
        return TimePickerDialog(requireActivity(), this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false)
    }

    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        val picked = Calendar.getInstance()
        picked.set(Calendar.HOUR_OF_DAY, hourOfDay)
        picked.set(Calendar.MINUTE, minute)
        val time = SimpleDateFormat("hh:mm a", Locale.US).format(picked.time)
        (activity as? ShiftTimeListener)?.onTimeSelected(time)
    }
}
