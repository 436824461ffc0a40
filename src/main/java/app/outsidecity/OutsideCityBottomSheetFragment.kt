package app.outsidecity

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velravia.mapp.activity.logs.SheetForm
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity

/**
 * Bottom sheet for a BC outside-city location (highway, nearest city, milepost, service plaza,
 * intersecting roadway), pre-filled from the record it opens with. Submit needs the nearest city,
 * which is what the screens test to know an outside city was chosen, and reports the trimmed
 * values to the listener.
 */
class OutsideCityBottomSheetFragment(
    private val listener: OutsideCityListener,
    private val outsideCity: StartingOutsideCity?
) : BottomSheetDialogFragment() {

    interface OutsideCityListener {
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
        val highway = form.field("Highway No", outsideCity?.highway_no, text)
        val city = form.field("Nearest City", outsideCity?.nearest_city, text)
        val milepost = form.field("Nearest Milepost", outsideCity?.nearest_milepost, text)
        val plaza = form.field("Service Plaza Name", outsideCity?.service_plaza_name, text)
        val roadway = form.field("Nearest Intersecting Roadway", outsideCity?.nearest_intersecting_roadway, text)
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
