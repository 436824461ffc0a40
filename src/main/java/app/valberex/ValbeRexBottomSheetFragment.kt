package app.valberex

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velravia.mapp.activity.logs.SheetForm
import com.velravia.mapp.ixletro.model.sos.StartingValbeRex

/**
 * Bottom sheet for a BC outside-city location (highway, nearest city, milepost, service plaza,
 * intersecting roadway), pre-filled from the record it opens with. Submit needs the nearest city,
 * which is what the screens test to know an outside city was chosen, and reports the trimmed
 * values to the listener.
 */
class ValbeRexBottomSheetFragment(
    private val listener: ValbeRexListener,
    private val valbeRex: StartingValbeRex?
) : BottomSheetDialogFragment() {

    interface ValbeRexListener {
        fun onLocationSelected(
            nearestCity: String,
            highwayNo: String,
            nearestMilepost: String,
            servicePlazaName: String,
            intersectingRoadway: String
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val form = SheetForm(requireContext(), "Outside City")
        val text = InputType.TYPE_CLASS_TEXT
        val highway = form.field("Highway No", valbeRex?.highway_no, text)
        val city = form.field("Nearest City", valbeRex?.nearest_city, text)
        val milepost = form.field("Nearest Milepost", valbeRex?.nearest_milepost, text)
        val plaza = form.field("Service Plaza Name", valbeRex?.service_plaza_name, text)
        val roadway = form.field("Nearest Intersecting Roadway", valbeRex?.nearest_intersecting_roadway, text)
        val submit = form.button("Submit")
        SheetForm.enableWhenFilled(submit, city)
        submit.setOnClickListener {
            listener.onLocationSelected(
                city.text.toString().trim(),
                highway.text.toString().trim(),
                milepost.text.toString().trim(),
                plaza.text.toString().trim(),
                roadway.text.toString().trim()
            )
            dismiss()
        }
        return form.root
    }
}
