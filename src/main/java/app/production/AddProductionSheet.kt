/*
 * Works in two modes, chosen by the constructor used: one holds a ProductionSubmitListener, the
 * other an OnSubmitListener, and submit calls whichever listener is set. Every constructor copies
 * its values into the arguments bundle in init. A sheet rebuilt through the no-argument
 * constructor therefore reads those values back in onCreate and takes the activity as its
 * listener. onCreateView fills the views, and after that a shared watcher keeps Done's enabled
 * state in step with the fields.
 */
package app.production

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.adapters.LocationSuggestionAdapter
import app.ui.binding.AddProductionBottomSheetBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velravia.mapp.R
import com.velravia.mapp.ixletro.model.addProduction.HtInfo
import com.velravia.mapp.ixletro.model.addProduction.ManualProduction
import com.velravia.mapp.ixletro.model.addProduction.PpInfo

/**
 * Bottom sheet that adds or edits a manual production: its name, the carrier's principal place of
 * business and the home terminal. Done is enabled once every field holds text. The add-production
 * step gets the result as a ManualProduction (id "0"); the production list gets its parts.
 */
class AddProductionSheet private constructor(
    private var oldProduction: String,
    private var productionName: String,
    private var ppInfo: PpInfo?,
    private var htInfo: HtInfo?,
    private var productionListener: ProductionSubmitListener?,
    private var submitListener: OnSubmitListener?
) : BottomSheetDialogFragment() {

    /**
     * Runs for every constructor, after the primary properties are set, so the bundle holds the
     * values the sheet was created with. The listeners are not stored in the bundle.
     */
    init {
        arguments = Bundle().apply {
            putString("oldProduction", oldProduction)
            putString("productionName", productionName)
            putParcelable("ppInfo", ppInfo)
            putParcelable("htInfo", htInfo)
        }
    }

    /**
     * The fragment manager needs this constructor to re-create the sheet. It passes empty strings,
     * null parts and no listeners, and onCreate then replaces them from the arguments and the
     * activity.
     */
    constructor() : this("", "", null, null, null, null)

    interface ProductionSubmitListener {
        fun onSubmit(manualProduction: ManualProduction, oldProduction: String)
    }

    interface OnSubmitListener {
        fun onSubmit(mHtInfo: HtInfo, mPpInfo: PpInfo, oldProduction: String, productionName: String)
    }

    /**
     * In this mode the production name goes in as both oldProduction and the shown name, and only
     * the ProductionSubmitListener is set.
     */
    constructor(manualProduction: ManualProduction, listener: ProductionSubmitListener) : this(
        manualProduction.production_name, manualProduction.production_name,
        manualProduction.pp_info, manualProduction.ht_info, listener, null
    )

    /**
     * In this mode the old name also fills the name field, and only the OnSubmitListener is set.
     */
    constructor(oldProduction: String, ppInfo: PpInfo, htInfo: HtInfo, listener: OnSubmitListener) :
            this(oldProduction, oldProduction, ppInfo, htInfo, null, listener)

    /**
     * Set in onCreateView. fields, allFilled and submit all read it, so none of them may run
     * before the view exists.
     */
    private lateinit var binding: AddProductionBottomSheetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments; the screen that shows it is its listener.
        if (productionListener == null && submitListener == null) {
            // Both listeners being null means the sheet came from the no-argument constructor. The
            // !! on the names holds because init always stores both strings.
            val args = requireArguments()
            oldProduction = args.getString("oldProduction")!!
            productionName = args.getString("productionName")!!
            // The untyped getParcelable is deprecated on newer Android versions. Either part may
            // come back null, which leaves its fields empty.
            @Suppress("DEPRECATION")
            ppInfo = args.getParcelable("ppInfo")
            @Suppress("DEPRECATION")
            htInfo = args.getParcelable("htInfo")
            // as? leaves a listener null when the activity does not implement that interface. An
            // activity that implements both interfaces gets both, and submit then calls both.
            productionListener = activity as? ProductionSubmitListener
            submitListener = activity as? OnSubmitListener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireActivity())
        // Opens fully expanded so every field is reachable above the keyboard.
        dialog.setOnShowListener {
            // If the Material bottom sheet frame is not found, the sheet keeps its default state.
            val sheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (sheet != null) BottomSheetBehavior.from(sheet).state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AddProductionBottomSheetBinding.inflate(inflater)
        val root = binding.root
        // INVISIBLE hides the action view but keeps its space in the toolbar layout.
        binding.toolbarLayout.actionView.visibility = View.INVISIBLE
        binding.toolbarLayout.titleText.text = "Add Production"
        binding.toolbarLayout.backButton.setOnClickListener { dismiss() }

        // A null ppInfo or htInfo gives null text, which leaves those fields empty and so keeps
        // Done disabled until the user fills them.
        binding.edtProductionName.setText(productionName)
        binding.edtCarrierName.setText(ppInfo?.carrier_name)
        binding.etBusinessStreetAddress.setText(ppInfo?.pp_of_bus_address)
        binding.etBusinessCityProvince.setText(ppInfo?.city_province)
        binding.etBusinessZip.setText(ppInfo?.zip)
        binding.etHomeStreetAddress.setText(htInfo?.ht_address)
        binding.etHomeCityProvince.setText(htInfo?.ht_city_province)
        binding.etHomeZip.setText(htInfo?.ht_zip)

        binding.etBusinessCityProvince.setLoadingIndicator(root.findViewById<ProgressBar>(R.id.pb_loading_pp_location))
        binding.etBusinessCityProvince.setAdapter(LocationSuggestionAdapter(requireContext()))
        binding.etHomeCityProvince.setLoadingIndicator(root.findViewById<ProgressBar>(R.id.pb_loading_home_location))
        binding.etHomeCityProvince.setAdapter(LocationSuggestionAdapter(requireContext()))

        // One watcher serves all eight fields and re-checks every field on each change, because
        // any one field can turn Done on or off.
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.btnDone.isEnabled = allFilled()
            }
            override fun afterTextChanged(s: Editable?) {}
        }
        fields().forEach { it.addTextChangedListener(watcher) }
        // Set once before any edit, so a sheet opened with every value present starts enabled and
        // an empty one starts disabled.
        binding.btnDone.isEnabled = allFilled()
        binding.btnDone.setOnClickListener { submit() }
        return root
    }

    /**
     * The inputs that gate Done. A new form field must be added here, or allFilled ignores it.
     */
    private fun fields(): List<EditText> = listOf(
        binding.edtProductionName, binding.edtCarrierName, binding.etBusinessStreetAddress,
        binding.etBusinessCityProvince, binding.etBusinessZip, binding.etHomeStreetAddress,
        binding.etHomeCityProvince, binding.etHomeZip
    )

    /**
     * Whitespace-only text counts as empty; for example, a name of three spaces trims to an empty
     * string and keeps Done disabled.
     */
    private fun allFilled() = fields().all { it.text.toString().trim().isNotEmpty() }

    private fun submit() {
        val name = binding.edtProductionName.text.toString().trim()
        // Arguments go in as carrier name, city-province, street address and zip. That order
        // differs from the order onCreateView fills the fields, so it must stay matched to
        // PpInfo's constructor.
        val pp = PpInfo(
            binding.edtCarrierName.text.toString().trim(),
            binding.etBusinessCityProvince.text.toString().trim(),
            binding.etBusinessStreetAddress.text.toString().trim(),
            binding.etBusinessZip.text.toString().trim()
        )
        // Street address, city-province and zip, in that order.
        val ht = HtInfo(
            binding.etHomeStreetAddress.text.toString().trim(),
            binding.etHomeCityProvince.text.toString().trim(),
            binding.etHomeZip.text.toString().trim()
        )
        // The ManualProduction carries id "0", the marker ProductionItem uses for a production
        // entered by hand. oldProduction is the name the sheet opened with, not the edited one.
        productionListener?.onSubmit(ManualProduction(ht, pp, "0", name), oldProduction)
        submitListener?.onSubmit(ht, pp, oldProduction, name)
        // Dismisses only after every listener that is set has been called with the trimmed values.
        dismiss()
    }
}
