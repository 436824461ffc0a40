/*
 * Collects a shift's start date, call time and start location, submits them, and then opens
 * whichever screen the server names. The launching intent supplies the allowed date range, a
 * prefilled call datetime, a location and a StartingOutsideCity, and onCreate uses them to fill
 * the fields. It then chooses between free-text location mode with suggestions and outside-city
 * mode, where a bottom sheet supplies the place. The pickers write selectedDate and selectedTime
 * back through onDateSet and onTimeSelected, and the Done button is enabled only while all three
 * fields hold text. Submitting goes through buildSaveParams, SOSViewModel and handleSaveResponse,
 * while the back path posts through ApiRequest and finishes in onResponse, with statusText marking
 * which request is pending.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.startofshift

import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.DatePicker
import android.widget.ProgressBar
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import app.adapters.LocationSuggestionAdapter
import app.api.ApiClient
import app.api.ApiService
import app.api.Resource
import app.api.ResourceStatus
import app.api.ViewModelFactory
import app.hos.parse.HosResponseParser
import timepicker.ShiftTimeListener
import app.outsidecity.OutsideCityBottomSheetFragment
import app.outsidecity.SOSViewModel
import app.outsidecity.TimePickerDialogFragment
import app.ui.binding.StartCurrentShiftBinding
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.BcActiveDashboardActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.addproduction.BcAddProductionActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.bchometerminal.BcHomeTerminalActivity
import com.velravia.mapp.ixletro.ui.bclogsdashboard.inactivedashboard.BcInactiveDashboardActivity
import network.ApiRequest
import network.InternetDialog
import network.ResponseCallback
import org.json.JSONObject
import java.util.Calendar

/**
 * The activity is itself the listener for the date dialog, the time callback, the outside-city
 * sheet and ApiRequest replies, so each of those results comes back through one of the overridden
 * methods below.
 */
class StartCurrentShiftActivity : BaseActivity(), DatePickerDialog.OnDateSetListener, ShiftTimeListener,
    OutsideCityBottomSheetFragment.OutsideCityListener,
    ResponseCallback {
    private lateinit var binding: StartCurrentShiftBinding
    private val apiService = ApiClient.buildRetrofit().create(ApiService::class.java)
    private lateinit var viewModel: SOSViewModel
    /**
     * startDate and endDate bound the date picker. showDatePicker turns them into the picker's min
     * and max with parseDateTime, and strips them with toDateOnly to check whether the range
     * covers a single day.
     */
    private var startDate: String = ""
    private var endDate: String = ""
    /**
     * This is the prefilled call datetime from the intent. It seeds both the date and time fields,
     * and it is what call_datetime sends unless the user picks both a new date and a new time.
     */
    private var callDateTime: String = ""
    private var location: String = ""
    /**
     * This value is sent back unchanged as hdn_call_datetime, or as an empty value when the intent
     * did not carry it.
     */
    private var hdnCallDateTime: String = ""
    private var shiftType: String = ""
    private var calendarDate: String = ""
    private var moduleName: String = ""
    private var productionName: String = ""
    private lateinit var outsideCity: StartingOutsideCity
    private lateinit var outsideCityBackup: StartingOutsideCity
    /**
     * selectedDate and selectedTime stay null until the date picker and the time callback fill
     * them. hasSelectedDateTime is never reset once onSubmitClick sets it.
     */
    private var selectedDate: String? = null
    private var selectedTime: String? = null
    private var hasSelectedDateTime: Boolean = false
    /**
     * The calendar is read once, when the activity object is built. The three fields below (month
     * zero-based) give the date the picker shows on opening, before showDatePicker applies its
     * bounds.
     */
    private val calendar = Calendar.getInstance()
    private val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    private val year = calendar.get(Calendar.YEAR)
    private  val month = calendar.get(Calendar.MONTH)
    /**
     * This holds the value call_datetime prefers. onCreate starts it at the intent's callDateTime,
     * and onSubmitClick replaces it with the picked date and time.
     */
    private var callDateTimeValue:String=""
        /**
         * This is the endpoint that loadActiveDashboard posts to. It is assigned in onCreate,
         * before any click can trigger a request.
         */
        private var url = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = StartCurrentShiftBinding.inflate(layoutInflater)
        setContentView(binding.root)
        url =  "https://d3.velravia.com/hos/b-c-dashboard"
        // The ViewModel comes from ViewModelFactory, built on the activity's helper, and
        // ViewModelProvider returns the same SOSViewModel instance for this activity scope.
        val repository = this.helper
        val factory = ViewModelFactory(repository)
        viewModel = ViewModelProvider(this, factory)[SOSViewModel::class.java]

        binding.toolbarLayout.chatAppbar.setOnClickListener { onHeaderBackClick(it) }
        binding.toolbarLayout.toolbarTitle.setText("Starting Details")

        // Each string extra falls back to an empty string when its key is missing, so later
        // isNotEmpty checks treat absent and blank values alike.
        intent.extras?.let { bundle ->
             startDate = bundle.getString("startDate") ?: ""
             endDate = bundle.getString("endDate") ?: ""
            callDateTime = bundle.getString("callDateTime") ?: ""
             location = bundle.getString("location") ?: ""
             hdnCallDateTime = bundle.getString("hdn_call_datetime") ?: ""
             shiftType = bundle.getString("shiftType") ?: ""
             moduleName = bundle.getString("moduleName") ?: ""
             calendarDate = bundle.getString("calendarDate") ?: ""
             productionName = bundle.getString("productionName") ?: ""
            // The intent must carry an "outsideCity" parcelable, because the cast fails on a
            // missing one. If the intent has no extras at all, outsideCity stays uninitialised and
            // the nearest_city check in onCreate throws.
            outsideCity =
                bundle.getParcelable<StartingOutsideCity>("outsideCity") as StartingOutsideCity
            // outsideCityBackup is what the city search sheet is opened with. outsideCity is what
            // onOutsideCityClick and setupLocationSearch clear.
            outsideCityBackup =
                bundle.getParcelable<StartingOutsideCity>("outsideCity") as StartingOutsideCity
            // toDateOnly and toTimeOnly split the one prefilled datetime between the two read-only
            // fields.
            if (callDateTime.isNotEmpty()) {
                binding.etDate.setText(toDateOnly(callDateTime))
            }

            if (callDateTime.isNotEmpty()) {
                binding.etCallTime.setText(toTimeOnly(callDateTime))
            }

            if (location.isNotEmpty()) {
                binding.actLocation.setText(location)
            }
            // This keeps the intent value as the fallback for call_datetime when the user does not
            // re-pick both date and time.
            callDateTimeValue=callDateTime

        }
        // Both fields refuse focus so no keyboard opens. Their text changes only through the
        // picker click listeners attached next.
        binding.etDate.setFocusable(false)
        binding.etCallTime.setFocusable(false)

        binding.etDate.setOnClickListener { onDateFieldClick(it) }
        binding.etCallTime.setOnClickListener { onTimeFieldClick(it) }
        binding.actLocation.setLoadingIndicator(
            findViewById<View>(R.id.pb_loading_location) as ProgressBar
        )

        // A non-blank nearest city from the intent opens the screen in outside-city mode.
        // Otherwise the location field stays free text.
        if (outsideCity.nearest_city.trim().isNotEmpty()) {
            setupOutsideCityView()
        }
        // This runs after the mode check, so the suggestion adapter is attached in both modes.
        binding.actLocation.setAdapter(LocationSuggestionAdapter(this))
        // location ends up holding the text of Unit ("kotlin.Unit")
        location = Unit.toString()

        binding.btnDone.setOnClickListener { onSubmitClick(it) }
        setupTextWatchers()

        // The prefilled text was set before the watchers were attached, so the button state is
        // computed once here and afterwards on every edit.
        binding.btnDone.isEnabled = areRequiredFieldsFilled()

        binding.toolbarLayout.navigateBack.setOnClickListener { onCloseClick(it) }

        binding.lnChangeCity.setOnClickListener { onOutsideCityClick(it) }
        // Back, whether from the system or from onCloseClick, does not finish the activity. It
        // asks the server for the dashboard, and onResponse decides where to go.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                  loadActiveDashboard()
                }
            })
    }
    /**
     * The three watchers are identical: any change in the date, time or location text re-runs
     * areRequiredFieldsFilled. Clearing the location in setupLocationSearch therefore disables
     * Done at once.
     */
    private fun setupTextWatchers() {
        binding.etDate.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.btnDone.isEnabled = areRequiredFieldsFilled()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        binding.etCallTime.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.btnDone.isEnabled = areRequiredFieldsFilled()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })

        binding.actLocation.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                    binding.btnDone.isEnabled = areRequiredFieldsFilled()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
    }

    /**
     * statusText is set before the request goes out, so onResponse can tell that this reply
     * belongs to the dashboard request.
     */
    private fun loadActiveDashboard() {
        statusText = "ActiveDash"
        showLoadingDialogSized("SHOW")

        val params = HashMap<String, String>()

        // The token from fetchAndStoreToken is the only field sent, under the key "t".
        val t = fetchAndStoreToken()
        params["t"] = t
        // The request runs asynchronously, and the loading dialog shown above stays up until
        // onResponse dismisses it.
        ApiRequest(url, params, "POST", this).execute()
    }

    /**
     * The dialog uses spinners only, and its selectable range comes from startDate and endDate.
     */
    private fun showDatePicker() {
        val datePickerDialog =
            DatePickerDialog(this, getDatePickerStyle(), this, year, month, dayOfMonth)

        datePickerDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        datePickerDialog.datePicker.spinnersShown = true
        datePickerDialog.datePicker.calendarViewShown = false

        // The range ends are compared as whole days, but the bounds set below use the full
        // datetimes.
        val startCalendar = parseDate(toDateOnly(startDate))
        val endCalendar = parseDate(toDateOnly(endDate))

        // This is the single-day case: both ends parse to equal calendars, or both are null. Min
        // and max are then set straight from the datetimes.
        if (startCalendar == endCalendar) {
            Log.e("date--", "same date h ")

            datePickerDialog.datePicker.minDate = parseDateTime(startDate).timeInMillis
            datePickerDialog.datePicker.maxDate = parseDateTime(endDate).timeInMillis
        } else if (endCalendar != null && endCalendar.timeInMillis < datePickerDialog.datePicker.maxDate && endCalendar.timeInMillis > datePickerDialog.datePicker.minDate) {
            datePickerDialog.datePicker.updateDate(
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH),
            )
            datePickerDialog.datePicker.minDate = parseDateTime(startDate).timeInMillis
            Log.e("startDate", startDate)
            datePickerDialog.datePicker.maxDate = parseDateTime(endDate).timeInMillis
        } else {
            // The end calendar is overwritten with the picker's current max, and the spinners move
            // to that day without any bounds being set.
            endCalendar!!.timeInMillis = datePickerDialog.datePicker.maxDate
            datePickerDialog.datePicker.updateDate(
                endCalendar.get(Calendar.YEAR),
                endCalendar.get(Calendar.MONTH),
                endCalendar.get(Calendar.DAY_OF_MONTH),
            )
        }
        datePickerDialog.show()
    }

    /**
     * Only API level 24 (Build.VERSION_CODES.N) gets R.style.datepicker. Every other level uses
     * R.style.MySpinnerDateDialog1.
     */
    private fun getDatePickerStyle(): Int {
        return if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
            R.style.datepicker
        } else {
            R.style.MySpinnerDateDialog1
        }
    }

    /**
     * Done requires non-empty text in all three fields. Whitespace counts as text, because
     * isNullOrEmpty does not trim.
     */
    private fun areRequiredFieldsFilled(): Boolean =
        !binding.etDate.text.isNullOrEmpty() &&
                !binding.etCallTime.text.isNullOrEmpty() &&
                !binding.actLocation.text.isNullOrEmpty()

    private fun onHeaderBackClick(view: View) {
        initSdk();
    }


    private fun onDateFieldClick(view: View) {
        showDatePicker()
    }

    private fun onTimeFieldClick(view: View) {
        // The time picker fragment is shown with no arguments under the tag "TimePicker".
        val timePickerFragment = TimePickerDialogFragment()
        timePickerFragment.show(supportFragmentManager, "TimePicker")
    }

    /**
     * This is the ShiftTimeListener callback. It stores the time for onSubmitClick and shows it in
     * the read-only time field.
     */
    override fun onTimeSelected(time: String?) {
        selectedTime=time.toString()
        binding.etCallTime.setText(time)
    }

    private fun onSubmitClick(view: View) {

        // This is a 500 ms tap debounce on the monotonic clock. lastTime is shared by all the
        // tap handlers in this class, so a tap on any of them inside the window is ignored.
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return
        lastTime = SystemClock.elapsedRealtime()
        // location holds the Unit text set in onCreate and nothing here changes it, so this test
        // in practice requires that both pickers were used on this visit. If the prefilled values
        // are kept, hasSelectedDateTime stays false and the intent callDateTime is sent.
        if (!selectedDate.isNullOrEmpty() && !selectedTime.isNullOrEmpty()&& location.isNotEmpty()) {
            hasSelectedDateTime = true

            val combinedDateTime = combineUsTimeToDateTime(
                selectedDate,
                selectedTime
            )

            // The combined picker value replaces the fallback, and buildSaveParams uses it because
            // hasSelectedDateTime is now true.
            callDateTimeValue=combinedDateTime
        }
        // Submission happens whether or not new values were picked. The button itself is enabled
        // only while all three fields have text.
        submitShift()
    }

    private fun onCloseClick(view: View) {

        if (SystemClock.elapsedRealtime() - lastTime < 500L) return
        lastTime = SystemClock.elapsedRealtime()
        onBackPressedDispatcher.onBackPressed()

    }

    private fun onOutsideCityClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return
        lastTime = SystemClock.elapsedRealtime()
        // The city is cleared before the branch, so the sheet opened below receives outsideCity
        // with an empty nearest_city. If the user leaves without picking, the next submit sends
        // free-text location instead.
        outsideCity.nearest_city = ""

        // The link text is the mode flag. setupOutsideCityView sets it to "Search Location" and
        // setupLocationSearch sets it to "Outside City", so a tap always switches away from the
        // current mode.
        if (binding.txtChangeCity.text == "Search Location") {
            setupLocationSearch()
        } else {
            val bottomSheet = OutsideCityBottomSheetFragment(this, this.outsideCity)
            bottomSheet.show(supportFragmentManager, "OutsideCity")
        }
    }

    /**
     * This starts from buildRequestParams and adds the shift fields. It then adds either the
     * structured outside-city fields or the free-text location, never both.
     */
    private fun buildSaveParams(): HashMap<String, String> {
        var params = HashMap<String, String>()
        // params becomes whatever buildRequestParams() returns, and the map created above is discarded.
        params = buildRequestParams()

        if (hdnCallDateTime.isNotEmpty()) {
            params["hdn_call_datetime"] = hdnCallDateTime
        } else {
            params["hdn_call_datetime"] = ""
        }

        // Example: after both pickers are used, the combined value is sent. If only the date was
        // changed, the intent's original callDateTime is sent and the new date is ignored.
        val callDateTimeForApi = if (hasSelectedDateTime && callDateTimeValue.isNotEmpty()) {
            callDateTimeValue
        } else {
            callDateTime
        }
        params["call_datetime"] = callDateTimeForApi
        params["shift_type"] = shiftType
        params["module_name"] = moduleName
        params["calendar_date"] = calendarDate
        params["hdn_production"] = productionName

        // With a city present, every start_ field is filled and location is blank. Without one,
        // every start_ field is blank and location carries the typed field text.
        if (outsideCity.nearest_city.isNotEmpty()) {
            params["start_nearest_city"] = outsideCity.nearest_city
            params["start_highway_no"] = outsideCity.highway_no
            // nearest_milepost is converted with toString, unlike the other fields, which are put
            // in as they are.
            params["start_nearest_milepost"] = outsideCity.nearest_milepost.toString()
            params["start_service_plaza_name"] = outsideCity.service_plaza_name
            params["start_nearest_intersecting_roadway"] = outsideCity.nearest_intersecting_roadway
            params["location"] = ""
        } else {
            params["start_nearest_city"] = ""
            params["start_highway_no"] = ""
            params["start_nearest_milepost"] = ""
            params["start_service_plaza_name"] = ""
            params["start_nearest_intersecting_roadway"] = ""
            params["location"] = binding.actLocation.text.toString()
        }
        Log.e("hm---", params.toString())
        return params
    }

    private fun submitShift() {
        val params = buildSaveParams()
        // Each submit calls getSaveSOS again and adds a new observer tied to this activity's
        // lifecycle. Results arrive as LOADING, then SUCCESS or ERROR, in handleSaveResponse.
        viewModel.getSaveSOS(params).observe(this) { handleSaveResponse(it) }
    }

    private fun handleSaveResponse(resource: Resource<SaveSOS>) {
        when (resource.status) {
            ResourceStatus.LOADING -> {
                Log.e("TAG", "Loading data from network")
                showLoadingDialogSized("SHOW")
            }

            ResourceStatus.ERROR -> {
                showLoadingDialogSized("DISMISS")
                // An ERROR resource shows its message as a short toast and leaves the user on this
                // screen to retry.
                Toast.makeText(this, resource.message, Toast.LENGTH_SHORT).show()
            }

            ResourceStatus.SUCCESS -> {
                // The loading dialog is dismissed before the server status is read, so every
                // status below starts with no dialog showing.
                showLoadingDialogSized("DISMISS")
                val responseData = resource.data?.response
                // Only the statuses listed are handled. Any other status, or a null body, leaves
                // the user here with nothing shown.
                when (resource.data?.status) {
                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(responseData?.errors?.getOrNull(0) ?: "")
                    }

                    "1" -> {
                        // On status "1", screen_type chooses the next activity. Any other screen
                        // type, or a null response, stays on this screen.
                        if (responseData != null && responseData.screen_type == "bc_add_production") {
                            val goToNext = Intent(this, BcAddProductionActivity::class.java)
                            // Every extra is copied straight from the server response, including
                            // the production list and manual production parcelables.
                            val bundle =   Bundle().apply{
                                putString("callDateTime", responseData.call_datetime)
                                putString("shiftType", responseData.shift_type)
                                putString("calendarDate", responseData.calendar_date)
                                putString("moduleName", responseData.module_name)
                                putString("defaultProduction", responseData.defaultProduction)
                                putString("lastAddProduction", responseData.last_added_production)
                                putString("screenType", responseData.screen_type)
                                putString("isGoBack", responseData.enable_back)
                                putString("addProcessType", responseData.add_process_type)
                                putString("skipProduction", responseData.skip_production)
                                putParcelableArrayList(
                                    "productionList",
                                    responseData.productions
                                )
                                putParcelable("manualProduction", responseData.manual_production)

                            }
                            goToNext.putExtras(bundle)
                            startActivity(goToNext)
                            applySlideInRightTransition()
                            finish()
                            } else if (responseData != null && responseData.screen_type == "bc_home_terminal") {
                                val goToNext = Intent(this, BcHomeTerminalActivity::class.java)
                                // The home terminal list is passed as Serializable and ht_info as
                                // a Parcelable, and both are read from the response unchanged.
                                val bundle = Bundle().apply{
                                    putString("callDateTime",responseData.call_datetime)
                                    putString("shiftType",responseData.shift_type)
                                    putString("calendarDate",responseData.calendar_date)
                                    putString("moduleName",responseData.module_name)
                                    putString("screenType",responseData.screen_type)
                                    putSerializable("homeTerminalList",responseData.home_terminals)
                                    putParcelable("htInfo",responseData.ht_info)
                                    putString("productionName",responseData.production_name)
                                }
                                goToNext.putExtras(bundle)
                                applySlideInRightTransition()
                                startActivity(goToNext)
                                finish()
                            }
                    }

                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status "21" passes the response msg to gotoMaintenance.
                        gotoMaintenance(responseData?.msg)
                    }

                    "10" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status "10" passes update_available to showUpdateAvailableDialog.
                        showUpdateAvailableDialog(responseData?.update_available)
                    }

                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        showToast2(responseData?.msg)
                        // Status "-2" shows the server message and then calls gotoLogin.
                        gotoLogin()
                    }
                }
            }

            else -> {}
        }

    }

    /**
     * This switches the location field into outside-city mode. The field no longer takes focus,
     * suggestions are detached, and a tap opens the city sheet instead of a keyboard.
     */
    private fun setupOutsideCityView() {
        binding.actLocation.setFocusable(false)
        binding.tvLocationLabel.setText("Start Outside City")
        // This label is the flag onOutsideCityClick reads to choose between the two modes.
        binding.txtChangeCity.setText("Search Location")
        binding.actLocation.setOnClickListener { onCitySearchClick(it) }
        binding.actLocation.setAdapter(null)
        binding.actLocation.setText(outsideCity.nearest_city)
    }

    /**
     * Opened from the location field in outside-city mode, through the same debounce as the other
     * taps.
     */
    private fun onCitySearchClick(view: View) {
        if (SystemClock.elapsedRealtime() - lastTime < 500L) return
        lastTime = SystemClock.elapsedRealtime()
        // The sheet opens with the backup, which still holds the last chosen values even after
        // outsideCity.nearest_city was cleared.
        val bottomSheet = OutsideCityBottomSheetFragment(this, this.outsideCityBackup)
        bottomSheet.show(supportFragmentManager, "OutsideCity")
    }

    /**
     * This switches back to free-text mode. The field takes focus again, its text is emptied, and
     * suggestions come from a fresh LocationSuggestionAdapter.
     */
    private fun setupLocationSearch() {
        var adapter = LocationSuggestionAdapter(this)

        // The click listener from setupOutsideCityView is removed, so tapping the field no longer
        // opens the city sheet.
        binding.actLocation.setOnClickListener(null)
        binding.actLocation.setFocusable(true)
        binding.actLocation.setFocusableInTouchMode(true)

        // Clearing the text fires the location watcher, which disables Done until a location is
        // typed.
        binding.actLocation.text.clear()

        binding.tvLocationLabel.setText("Start Location")
        binding.txtChangeCity.setText("Outside City")

        binding.actLocation.setAdapter(adapter)
        // With nearest_city empty, buildSaveParams sends the typed text as location and leaves
        // every start_ field blank.
        outsideCity.nearest_city = ""
    }

    override fun onLocationSelected(
        startNearestCity: String,
        startHighwayNo: String,
        startNearestMilepost: String,
        startServicePlazaName: String,
        startNearestIntersectingRoadway: String
    ) {
        // The constructor order is highway, city, intersecting roadway, milepost, plaza, which
        // differs from the callback's order. Two separate instances are built, so clearing
        // nearest_city on outsideCity leaves the backup intact.
        outsideCityBackup = StartingOutsideCity(
            startHighwayNo,
            startNearestCity,
            startNearestIntersectingRoadway,
            startNearestMilepost,
            startServicePlazaName
        )
        outsideCity = StartingOutsideCity(
            startHighwayNo,
            startNearestCity,
            startNearestIntersectingRoadway,
            startNearestMilepost,
            startServicePlazaName
        )
        // setupOutsideCityView already writes outsideCity.nearest_city into the field, and the
        // next line writes the same city again.
        setupOutsideCityView()
        binding.actLocation.setText(startNearestCity)
        Log.e("startNearestMilepost", startNearestMilepost)
        Log.e("startNearestCity", startNearestCity)
        Log.e("startHighwayNo", startHighwayNo)
    }

    /**
     * The DatePickerDialog passes its result here because the activity was given as the
     * OnDateSetListener. The parameters shadow the class's initial-date fields.
     */
    override fun onDateSet(
        view: DatePicker?,
        year: Int,
        month: Int,
        dayOfMonth: Int
    ) {
        // Picker months are zero-based. Example: day 7 with picker month 2 becomes "7-3-" followed
        // by the year, with no zero padding.
        val month = month + 1
        val selectedDate = "$dayOfMonth-$month-$year"
        // Two forms are kept from the same string: the US-format value for combining with the
        // time, and a slash form for display.
        this.selectedDate = convertDateToUsFormat(selectedDate)
        binding.etDate.setText(convertDashDateToSlash(selectedDate))
    }

    /**
     * This is the ApiRequest callback. Here it handles the dashboard reply that
     * loadActiveDashboard requested.
     */
    override fun onResponse(request: ApiRequest) {

        // Either connectivity flag sends control to the no-internet dialog instead of parsing.
        if (!request.internetConnectionError && !request.wifi_Network_InternetConnectionError) {
            try {
                val response = request.getParsedValue("JSON")
                val json = JSONObject(response)
                val parser = HosResponseParser(this)

                // getString throws JSONException when "status" is missing, and the catch below
                // reports that as a toast.
                when (json.getString("status")) {
                    "1" -> {
                        // A status "1" reply acts only when the dashboard request is the one
                        // pending.
                        if (statusText == "ActiveDash") {
                            showLoadingDialogSized("DISMISS")

                            // screen_type chooses between the active and inactive dashboards. Any
                            // other value dismisses the dialog and stays here.
                            when (parser.parseScreenType(json)) {
                                "bc_active" -> {
                                    val goToNext = Intent(this, BcActiveDashboardActivity::class.java)
                                    val bundle = Bundle().apply {
                                        putString("callDateTime", parser.parseCallDatetime(json))
                                        putString("displayDate", parser.parseDisplayDate(json))
                                        putString("shiftType", parser.parseShiftType(json))
                                        putString("calendarDate", parser.parseCalendarDate(json))
                                        putString("moduleName", parser.parseModuleName(json))
                                        putString("screenType", parser.parseScreenType(json))
                                        // Lists are passed as Serializable extras built by
                                        // HosResponseParser from the same JSON object.
                                        putSerializable("hoursRemainingList", parser.parseHoursRemaining(json))
                                        putBoolean("isEnableTodysLogs", parser.parseTodaysLogEnabled(json))
                                        putBoolean("isEnableCycleLimit", parser.parseCycleLimitDetailsEnabled(json))
                                        putString("currentDutyStatus", parser.parseCurrentDutyStatus(json))
                                        putString("logBookDate", parser.parseLogbookDate(json))
                                        putString("ruleSet", parser.parseRuleset(json))
                                    }

                                    goToNext.putExtras(bundle)
                                    startActivity(goToNext)
                                    applySlideInLeftTransition()
                                    finish()
                                }
                                "bc_inactive" -> {
                                    val goToNext = Intent(this, BcInactiveDashboardActivity::class.java)
                                    val bundle = Bundle().apply {
                                        putString("logBookDate", parser.parseLogbookDate(json))
                                        putString("screenType", parser.parseScreenType(json))
                                        putString("callDateTime", parser.parseCallDatetime(json))
                                        putString("calendarDate", parser.parseCalendarDate(json))
                                        putString("moduleName", parser.parseModuleName(json))
                                        putSerializable("inactiveDashboard", parser.parseLogButtons(json))
                                    }

                                    goToNext.putExtras(bundle)
                                    startActivity(goToNext)
                                    applySlideInLeftTransition()
                                    finish()
                                }
                            }
                        }
                    }
                    "21" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status "21" passes the parsed maintenance message to gotoMaintenance.
                        gotoMaintenance( parser.parseMaintenanceMessage(json))
                    }

                    "0" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status "0" shows the parsed error text and stays on this screen.
                        showToast2(parser.parseErrorMessage(json))
                    }
                    "-2" -> {
                        showLoadingDialogSized("DISMISS")
                        // Status "-2" calls gotoLogin without showing any message.
                        gotoLogin()
                    }

                    else -> showLoadingDialogSized("DISMISS")

                }
            } catch (e: Exception) {
                // Any parsing or navigation exception dismisses the dialog and shows the
                // exception's text as the toast.
                showLoadingDialogSized("DISMISS")
                showToast2(e.toString())
            }

        } else {
            // This is the path with no connection: the dialog is dismissed and InternetDialog is
            // shown with a blank title and message.
            showLoadingDialogSized("DISMISS")
            InternetDialog.show(this, " ", "")
        }

    }


}
