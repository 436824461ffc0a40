/*
 * Shows a bottom sheet form for a home terminal's address, city or province and postal code,
 * prefilled from the given HtInfo. onCreateDialog builds the sheet and pins it fully expanded once
 * shown. onCreateView binds the form, hooks up location suggestions and attaches text watchers;
 * these enable the done button only while all three fields hold text, and they format the postal
 * code as it is typed. Saving hands a new HtInfo to the submit listener and dismisses, while the
 * back button only dismisses.
 */
package app.hometerminal

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ProgressBar
import app.adapters.LocationSuggestionAdapter
import app.ui.binding.ManualAddHomeTerminalBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.velravia.mapp.R
import com.velravia.mapp.ixletro.model.hometerminal.HtInfo

class AddHomeTerminalDialog(private val htInfo: HtInfo, private val htDataSubmitListener: HtDataSubmitListener) :
    BottomSheetDialogFragment() {

    private lateinit var binding: ManualAddHomeTerminalBinding
    private lateinit var bcLocationSuggestionAdapter: LocationSuggestionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Each watcher recomputes the done button from all three fields on every change, so clearing
     * any one field disables it again.
     */
    private fun setupTextWatchers() {
        binding.etHomeAddress.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(
                p0: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                binding.btnDone.isEnabled = areAllFieldsFilled()
            }
        })

        binding.etHomeCityProvince.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Each finished edit of the city field sets the postal code field to text input
                // with capital letters, replacing its current input type.
                binding.etHomeZip.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(
                cs: CharSequence?,
                p1: Int,
                p2: Int,
                p3: Int
            ) {
                binding.btnDone.isEnabled = areAllFieldsFilled()
            }
        })

        binding.etHomeZip.addTextChangedListener(object : TextWatcher {
            // Length of the postal code after the previous edit; comparing it with the new length
            // tells typing from deleting.
            var previousLength = 0
            override fun afterTextChanged(s: Editable?) {
                // Limit the length and force capital letters
                val isAllCaps = InputFilter.AllCaps()
                // Set again on every edit: at most seven characters, upper-cased, so "A1B 2C3"
                // fills the limit exactly.
                binding.etHomeZip.filters = arrayOf(
                    InputFilter.LengthFilter(7),
                    isAllCaps
                )
                // Insert a space after the third character while typing, remove it again while deleting
                val length: Int = binding.etHomeZip.text.length
                // Reaching three characters while typing, e.g. "A1B", appends a space and moves
                // the cursor to the end, giving "A1B ". The setText call fires this watcher again;
                // at length 4 neither branch runs. An edit that keeps the length at 3 also takes
                // this branch.
                if (previousLength <= length && length == 3) {
                    binding.etHomeZip.setText(binding.etHomeZip.text.toString() + " ")
                    val pos: Int = binding.etHomeZip.text.length
                    binding.etHomeZip.setSelection(pos)
                } else if (previousLength >= length && length == 3) {
                    binding.etHomeZip.setText(
                        binding.etHomeZip.text.toString()
                            .substring(0, binding.etHomeZip.text.length - 1)
                    )
                    val pos: Int = binding.etHomeZip.text.length
                    binding.etHomeZip.setSelection(pos)
                }
                // Read after any setText above, so the next comparison starts from the text as it
                // now stands, e.g. 4 once the space was added.
                previousLength = binding.etHomeZip.text.toString().length
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                binding.btnDone.isEnabled = areAllFieldsFilled()
            }

        })
    }

    /**
     * The postal code only has to be non-empty here; its format is not checked.
     */
    private fun areAllFieldsFilled(): Boolean {
        return !binding.etHomeAddress.text.isNullOrEmpty() &&
                !binding.etHomeCityProvince.text.isNullOrEmpty() &&
                !binding.etHomeZip.text.isNullOrEmpty()
    }

    private fun configureBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(abbi.io.abbisdk.R.id.design_bottom_sheet)
        // The !! throws if the dialog has no view with the bottom sheet id.
        BottomSheetBehavior.from(bottomSheet!!).state = BottomSheetBehavior.STATE_EXPANDED
        BottomSheetBehavior.from(bottomSheet).apply {
            addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(p0: View, p1: Float) {}

                // Any drag snaps the sheet back to expanded, so the user cannot drag it down.
                override fun onStateChanged(p0: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }
            })
        }
        // The window resizes for the keyboard instead of being covered by it.
        bottomSheetDialog.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onSaveClicked(view: View) {
        val address = binding.etHomeAddress.text.toString()
        val city = binding.etHomeCityProvince.text.toString()
        val zip = binding.etHomeZip.text.toString()
        // A new HtInfo is built from the fields with an empty third argument; the htInfo passed to
        // the constructor is not changed.
        val htInfo = HtInfo(address, city, "", zip)
        htDataSubmitListener.submit(htInfo)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached when the dialog is built; the sheet is
        // configured only once the dialog is shown.
        return BottomSheetDialog(
            activity!!
        ).apply {
            setContentView(R.layout.fragment_manually_add_home_terminal_bottom_sheet_dialog)
            setOnShowListener {
                configureBottomSheet(it)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.DialogAnimation_2
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The other methods use binding, so none of them may run before this line, or the lateinit
        // access throws.
        binding = ManualAddHomeTerminalBinding.inflate(layoutInflater)
        val contentView = binding.root

        binding.toolbarLayout.actionView.visibility = View.INVISIBLE
        binding.toolbarLayout.titleText.text = "Add Home Terminal"
        binding.toolbarLayout.backButton.setOnClickListener {
            this@AddHomeTerminalDialog.onCancelClicked(
                it
            )
        }

        // The fields are prefilled before the watchers are attached, so these calls neither format
        // the postal code nor change the done button.
        binding.etHomeAddress.setText(htInfo.ht_address)
        binding.etHomeCityProvince.setText(htInfo.ht_city_province)
        binding.etHomeZip.setText(htInfo.ht_zip)

        bcLocationSuggestionAdapter = LocationSuggestionAdapter(requireContext())
        // The city field takes its suggestions from the adapter and uses the sheet's progress bar
        // as its loading indicator.
        binding.etHomeCityProvince.setLoadingIndicator(contentView.findViewById<ProgressBar>(R.id.pb_loading_location))
        binding.etHomeCityProvince.setAdapter(bcLocationSuggestionAdapter)

        binding.btnDone.setOnClickListener { this@AddHomeTerminalDialog.onSaveClicked(it) }
        // Set once from the prefilled values; from then on the watchers keep it current.
        binding.btnDone.isEnabled = areAllFieldsFilled()
        setupTextWatchers()
        return contentView
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    interface HtDataSubmitListener {
        fun submit(htInfo: HtInfo)
    }
}
