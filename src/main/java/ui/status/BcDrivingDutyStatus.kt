package ui.status

import android.os.Parcelable
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import kotlinx.parcelize.Parcelize

/**
 * One duty-status row of the BC edit grid, as read from the log view reply, and passed to the edit
 * details screen as the "drivingDutyStatusListObj" extra.
 */
@Parcelize
data class BcDrivingDutyStatus(
    val start_datetime: String,
    val end_datetime: String,
    val duty_status: String,
    val location: String,
    val start_location: String,
    val end_location: String,
    val remarks: String,
    val post_trip: String,
    val pre_trip: String,
    val startTimeDisplay: String,
    val endTimeDisplay: String,
    val totalTime: String,
    val start_time_limit: String,
    val end_time_limit: String,
    val travel_remarks: ArrayList<String>,
    val start_outside_location: StartingOutsideCity,
    val end_outside_location: StartingOutsideCity,
    val co_driver: String,
    val has_cmv: String,
    val notes_char_limit: String,
    val notes: String,
    val alerts: ArrayList<Alert>,
    val pti_is_checked: String
) : Parcelable
