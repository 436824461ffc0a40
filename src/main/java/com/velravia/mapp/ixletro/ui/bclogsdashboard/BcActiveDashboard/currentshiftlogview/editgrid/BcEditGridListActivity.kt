/*
 * Shows a shift's duty-status grid in two parts: a web page and a native list. The web page is
 * loaded with the date, shift and module from the intent, plus a token, the device id and the
 * version code. The page's script sends a JSON list of rows back through the "Android" bridge, and
 * those rows fill the RecyclerView. Tapping a row saves it in drivingDutyStatusList and checks
 * that row's alerts by their alert_logic. It then either shows a continue dialog or opens
 * BcEditGridDetailsActivity with the same four strings and the row. Back returns to the current
 * shift log with those values plus displayDate.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.editgrid

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.Window
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import app.hos.parse.HosResponseParser
import app.ui.binding.BcEditGridListBinding
import com.velravia.mapp.R
import com.velravia.mapp.activity.BaseActivity
import com.velravia.mapp.ixletro.model.logview.Alert
import com.velravia.mapp.ixletro.model.sos.StartingOutsideCity
import app.html.LinkClickHandler
import network.AppVersionInfo
import org.json.JSONArray
import org.sufficientlysecure.htmltextview.HtmlTextView
import ui.status.BcDrivingDutyStatus
import ui.status.EditGridAdapter

class BcEditGridListActivity : BaseActivity(),
   EditGridAdapter.OnEditItemClickListener {
    private lateinit var binding: BcEditGridListBinding
    /**
     * The row tapped most recently. Its alerts are what findAlertByLogic searches, and the dialogs
     * forward it as a Parcelable, so it is only read after onEditItemClick has set it.
     */
    private lateinit var drivingDutyStatusList: BcDrivingDutyStatus
    /**
     * This field and the four below start empty and are filled from the intent extras in onCreate,
     * with "" for any missing key. They are reused in the page URL, the extras for the details
     * screen, and back navigation.
     */
    private var shiftType = ""
    private var moduleName = ""
    private var calendarDate = ""
    private var callDateTime = ""
    private var displayDate = ""

    /**
     * Builds the URL from the fields, so it must run after onCreate has read the extras. The
     * device id falls back to "" when the lifetime prefs have no "app_unique_id".
     */
    private fun loadGridWebPage() {
        val preferences = getLifeTimePrefs()
        val uniqueId = preferences.getString("app_unique_id", null) ?: ""
        val appName = AppVersionInfo(this).getVersionCode().toString()

        val targetUrl = "https://d3.example/hos/b-c-log-view/log-grid?cid=1001&t=${fetchAndStoreToken()}&call_datetime=$callDateTime&calendar_date=${calendarDate}&shift_type=${shiftType}&module_name=${moduleName}&t=${fetchAndStoreToken()}&imei=${uniqueId}&ver=${appName}"
        // Only the base address is logged; the query carries the token and device id
        Log.e("URL", targetUrl.substringBefore("?"))
        binding.gridListWebView.loadUrl(targetUrl)
        binding.gridListWebView.settings.javaScriptEnabled = true
        // The loading dialog opens when each page load starts and closes when it finishes. The
        // WebView reports these through the "SHOW" and "DISMISS" strings.
        binding.gridListWebView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                showLoadingDialogSized("DISMISS")
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showLoadingDialogSized("SHOW")
            }
        }
        // Registers the bridge under the name the page's script calls, so dutyStatusListReload can
        // be reached from JavaScript.
        binding.gridListWebView.addJavascriptInterface(JsBridge(this), "Android")
    }

    /**
     * Makes a new adapter on each call, so every reload from the page replaces the whole list. The
     * activity is passed as the click listener, so taps land in onEditItemClick.
     */
    private fun setupRecyclerView(range : ArrayList<BcDrivingDutyStatus>) {
        binding.gridListView.layoutManager = LinearLayoutManager(this)
        val driverDutyStatusAdapter = EditGridAdapter(this, range, this)
        binding.gridListView.adapter = driverDutyStatusAdapter
    }

    /**
     * Each array element must carry every key read with getString. A missing key throws, and the
     * catch keeps only the rows built before it. For example, with three objects where the second
     * lacks "notes", one row is returned. A response that is not a JSON array gives an empty list.
     */
    private fun parseDutyStatusJson(jsonString: String): ArrayList<BcDrivingDutyStatus> {
        val list = ArrayList<BcDrivingDutyStatus>()
        try {
            val jsonArray = JSONArray(jsonString)
            for (i in 0 until jsonArray.length()) {
                val obj = jsonArray.getJSONObject(i)
                val remarksList = ArrayList<String>()
                val remarksArr = obj.getJSONArray("travel_remarks")
                for (j in 0 until remarksArr.length()) {
                    remarksList.add(remarksArr.getString(j))
                }
                // A placeholder is inserted at index 0 so the dropdown opens on it, which shifts
                // the server remarks by one. For example, ["A","B"] becomes [select, A, B].
                remarksList.add(0,getString(R.string.select_dropdown))

                // Both location objects are required, as are highway_no and nearest_city. The
                // other three fields are optional and default to "".
                val startOutsideObj = obj.getJSONObject("start_outside_location")
                val endOutsideObj = obj.getJSONObject("end_outside_location")
                val startLocationOutside = StartingOutsideCity(

                    highway_no = startOutsideObj.getString("highway_no"),
                    nearest_city = startOutsideObj.getString("nearest_city"),
                    nearest_intersecting_roadway = if (startOutsideObj.has("nearest_intersecting_roadway")) startOutsideObj.getString("nearest_intersecting_roadway") else "",
                    nearest_milepost = if (startOutsideObj.has("nearest_milepost")) startOutsideObj.getString("nearest_milepost") else "",
                    service_plaza_name = if(startOutsideObj.has("service_plaza_name")) startOutsideObj.getString("service_plaza_name") else ""
            )

                val endLocationOutside = StartingOutsideCity(

                    highway_no = endOutsideObj.getString("highway_no"),
                    nearest_city = endOutsideObj.getString("nearest_city"),
                    nearest_intersecting_roadway = if (endOutsideObj.has("nearest_intersecting_roadway")) endOutsideObj.getString("nearest_intersecting_roadway") else "",
                    nearest_milepost = if (endOutsideObj.has("nearest_milepost")) endOutsideObj.getString("nearest_milepost") else "",
                    service_plaza_name = if(endOutsideObj.has("service_plaza_name")) endOutsideObj.getString("service_plaza_name") else ""
                )

                // The single object is wrapped in an array so parseAlerts can read its "alerts"
                // array. This keeps each row's alerts separate from other rows.
                val arrCustomDialogPopup: ArrayList<Alert> = parseAlerts(JSONArray().put(obj))


                list.add(
                    BcDrivingDutyStatus(
                        start_datetime = obj.getString("start_datetime"),
                        end_datetime = obj.getString("end_datetime"),
                        duty_status = obj.getString("duty_status"),
                        location = obj.getString("location"),
                        start_location = obj.getString("start_location"),
                        end_location = obj.getString("end_location"),
                        remarks = obj.getString("remarks"),
                        post_trip = obj.getString("post_trip"),
                        pre_trip = obj.getString("pre_trip"),
                        startTimeDisplay = obj.getString("startTimeDisplay"),
                        endTimeDisplay = obj.getString("endTimeDisplay"),
                        totalTime = obj.getString("totalTime"),
                        start_time_limit = obj.getString("startTimeLimit"),
                        end_time_limit = obj.getString("endTimeLimit"),
                        travel_remarks = remarksList,
                        start_outside_location = startLocationOutside,
                        end_outside_location = endLocationOutside,
                        co_driver = obj.getString("co_driver"),
                        has_cmv = obj.getString("has_cmv"),
                        notes_char_limit = obj.getString("notes_char_limit"),
                        notes = obj.getString("notes"),
                        alerts = arrCustomDialogPopup,
                        pti_is_checked = obj.getString("pti_is_checked")
                    )
                )
            }
        } catch (e: Exception) {
            Log.v("ExpDriverDutyStatus", e.toString())
        }
        return list
    }

    /**
     * Merges the "alerts" array of every object passed in into one list. Any failure, such as a
     * missing "alerts" key, stops the parse but keeps the alerts already added. Because of the
     * catch, a row with no alerts gets an empty list and the row itself is still built.
     */
    private fun parseAlerts(jsonArray: JSONArray): ArrayList<Alert> {
        val arrList: ArrayList<Alert> = ArrayList()
        try {
            for (i1 in 0 until jsonArray.length()) {
                val jsonObjectCustomDialogPopup = jsonArray.getJSONObject(i1)
                val arr = jsonObjectCustomDialogPopup.getJSONArray("alerts")
                for (i2 in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i2)
                    val alert = Alert(
                        alert_logic = obj.getString("alert_logic"),
                        alert_message = obj.getString("alert_message"),
                        bottom_message = obj.getString("bottom_message"),
                        button_1 = obj.getString("button_1"),
                        button_2 = obj.getString("button_2"),
                        title = obj.getString("title")
                    )
                    arrList.add(alert)
                }
            }
        } catch (e: Exception) {
            Log.v("Exception", "getRecapPopupDataFromServer")
        }
        return arrList
    }

    /**
     * Looks only at the tapped row's alerts and returns the first whose alert_logic matches
     * without regard to case. It returns null when there is none.
     */
    private fun findAlertByLogic(alertLogic: String): Alert? {
        return drivingDutyStatusList.alerts.find { alert ->
            alert.alert_logic.equals(alertLogic, ignoreCase = true) }
    }


    /**
     * A one-button dialog. Back and touches outside the dialog are turned off, so button_1 is the
     * only way to close it.
     */
    private fun showAlertDialog(alert: Alert) {
        val dialog = Dialog(this@BcEditGridListActivity)
        dialog.setContentView(R.layout.layout_custom_dialog1)
        val btnCancel: Button = dialog.findViewById(R.id.btn1CustomDialog)
        val txtTitle: TextView = dialog.findViewById(R.id.txtTitleCustomDialog)
        val txtMessageDetail: HtmlTextView = dialog.findViewById(R.id.txtMsgDetailCustomDialog)
        val spaceCustomDialog: Space? = dialog.findViewById(R.id.spaceCustomDialog)
        // A title of only spaces is not empty, so it stays visible and shows "" after the trim.
        if(alert.title.isEmpty())
            txtTitle.visibility = View.GONE
        else{
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = alert.title.trim()
        }
        // The message is rendered as HTML, and link taps inside it go to LinkClickHandler.
        txtMessageDetail.setHtml(alert.alert_message, LinkClickHandler(this))
        btnCancel.text = alert.button_1
        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window: Window? = dialog.window
        window?.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        dialog.show()
    }

    /**
     * A two-button dialog shown before the details screen. button_1 closes it and may chain to a
     * "begin_new_shift" alert. button_2 opens the details screen.
     */
    private fun showContinueShiftDialog(alert: Alert) {
        val dialog = Dialog(this@BcEditGridListActivity)
        dialog.setContentView(R.layout.layout_custom_dialog)
        val btnSave: Button = dialog.findViewById(R.id.btn1CustomDialog)
        val btnCancel: Button = dialog.findViewById(R.id.btn2CustomDialog)
        val txtTitle: TextView = dialog.findViewById(R.id.txtTitleCustomDialog)
        val txtMessageDetail: HtmlTextView = dialog.findViewById(R.id.txtMsgDetailCustomDialog)
        val spaceCustomDialog: Space? = dialog.findViewById(R.id.spaceCustomDialog)
        if(alert.title.isEmpty())
            txtTitle.visibility = View.GONE
        else{
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = alert.title.trim()
        }
        txtMessageDetail.setHtml(alert.alert_message, LinkClickHandler(this))
        btnSave.text = alert.button_1
        btnCancel.text = alert.button_2
        // If the row has no "begin_new_shift" alert, this button only closes the dialog.
        btnSave.setOnClickListener {
            dialog.dismiss()
            val popupAlert = findAlertByLogic("begin_new_shift")
            if (popupAlert!=null) {
                showAlertDialog(popupAlert)
            }
        }
        // Sends the same extras as the direct path in onEditItemClick, but no slide transition is
        // applied here.
        btnCancel.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(this, BcEditGridDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("callDateTime", callDateTime)
            bundle.putString("shiftType", shiftType)
            bundle.putString("calendarDate", calendarDate)
            bundle.putString("moduleName", moduleName)
            bundle.putParcelable("drivingDutyStatusListObj", drivingDutyStatusList)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        val window: Window = dialog.window!!
        window.setBackgroundDrawableResource(R.drawable.rounded_white_bg)
        dialog.show()
    }

    override fun onEditItemClick(position: Int, bcDrivingDutyStatusListObj: BcDrivingDutyStatus) {
        // This must be stored before findAlertByLogic runs, since that method reads the field and
        // not the parameter.
        this.drivingDutyStatusList = bcDrivingDutyStatusListObj
        // When the row carries a "continue_same_shift" alert, the details screen is reached through
        // the continue dialog. Otherwise the details screen opens at once.
        if(bcDrivingDutyStatusListObj.alerts.size > 0){
            Log.e("arrCustomDialogPopup", bcDrivingDutyStatusListObj.alerts.toString())
        }
        val popupAlert = findAlertByLogic("continue_same_shift")
        if (popupAlert != null) {
            showContinueShiftDialog(popupAlert)
        }else {
            val intent = Intent(this, BcEditGridDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("callDateTime", callDateTime)
            bundle.putString("shiftType", shiftType)
            bundle.putString("calendarDate", calendarDate)
            bundle.putString("moduleName", moduleName)
            bundle.putParcelable("drivingDutyStatusListObj", bcDrivingDutyStatusListObj)
            intent.putExtras(bundle)
            startActivity(intent)
            // The transition is applied after startActivity so it animates the move to the details
            // screen.
            applySlideInRightTransition()
        }
    }

    /**
     * The extras are read before loadGridWebPage because the URL is built from them. The back
     * callback is added last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bc_edit_grid_list)
        binding = BcEditGridListBinding.inflate(layoutInflater)
        val view: LinearLayout = binding.root
        setContentView(view)
        // The title is set in code and not taken from the layout.
        binding.toolbar.toolbarTitle.text = "Grid and Remarks"
        // Tapping the chat app bar calls initSdk.
        binding.toolbar.chatAppbar.setOnClickListener {
            initSdk()
        }

        val bundle = intent.extras
        callDateTime = bundle?.getString("callDateTime")?:""
        shiftType = bundle?.getString("shiftType")?:""
        moduleName = bundle?.getString("moduleName")?:""
        calendarDate = bundle?.getString("calendarDate")?:""
        displayDate = bundle?.getString("displayDate")?:""

        // The toolbar arrow goes through the dispatcher, so it reaches the same callback as system
        // back.
        binding.toolbar.navigateBack.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        loadGridWebPage()

        // This enabled callback replaces the default finish. Back always opens the current shift
        // log with the saved fields, displayDate included.
        onBackPressedDispatcher.addCallback(this@BcEditGridListActivity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                openCurrentShiftLog(callDateTime, calendarDate, moduleName, shiftType,displayDate)
            }
        })
    }

    // Exposed to the grid page's JavaScript as "Android"
    class JsBridge(private val context: Context) {
        /**
         * WebView calls interface methods on a thread other than the UI thread. That is why the
         * parsing and the adapter change are posted to the WebView.
         */
        @JavascriptInterface
        fun dutyStatusListReload(response: String) {
            Log.e("TAG----", response.toString())
            HosResponseParser(context)
            // The cast only succeeds because the bridge is only created with this activity as its
            // context.
            val activity = context as BcEditGridListActivity
            activity.binding.gridListWebView.post {
                // An empty or malformed response parses to an empty list, which clears the grid.
                val range : ArrayList<BcDrivingDutyStatus> = activity.parseDutyStatusJson(response)
                activity.setupRecyclerView(range)
            }
        }
    }
}
