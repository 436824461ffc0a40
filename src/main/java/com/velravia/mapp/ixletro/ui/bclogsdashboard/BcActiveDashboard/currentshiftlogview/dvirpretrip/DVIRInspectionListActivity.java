/*
 * Shows three DVIR inspection outcomes (no defect found, defect found, out of service) as a
 * selectable list, with one option preselected from a defects flag passed in the launching intent.
 * onCreate copies the intent extras into fields, builds the adapter and wires the toolbar,
 * schedule link and continue button. Continue maps the adapter's selected position back to an
 * option name. Defect found forwards the stored shift context and defects to a pre-trip or
 * post-trip defect screen, chosen by isFromPostTrip. No defect found and out of service post a
 * parameter map through the view model and observe the returned Resource stream, and the result
 * handlers open whatever screen the server status and response name.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.ixletro.model.BcSaveDVIRDefectResponse;
import com.velravia.mapp.ixletro.model.outofservice.BcOutOfSeriveResponse;
import com.velravia.mapp.ixletro.model.outofservice.Image;
import com.velravia.mapp.ixletro.model.outofservice.Response;
import com.velravia.mapp.ixletro.model.vehicledefectlist.Buttons;
import com.velravia.mapp.ixletro.model.vehicledefectlist.Defect;
import com.velravia.mapp.ixletro.model.vehicledefectlist.TestDefect;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.ShowSchedulePDFActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.BcDVIRPostTripDefectListActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.bcdvirreviewed.BcDVIRReviewedActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirposttrip.endingodometer.BcEndingOdometerActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.outofservice.BcOutofServiceActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.dvirpretrip.startingodometer.BcStartingOdometerActivity;

import app.api.Resource;
import app.api.ViewModelFactory;

import app.ui.binding.DvirInspectionListBinding;

import dvir.DVIRPreTripViewModel;
import dvir.Inspection;
import dvir.InspectionAdapter;

import logs.LogsRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

/**
 * Implements the adapter's click listener so taps on an option come back through
 * onInspectionSelected, which keeps the continue button's enabled state current.
 */
public final class DVIRInspectionListActivity extends BaseActivity implements InspectionAdapter.InspectionClickListener {
   /**
    * Read from the "buttons" extra and passed on unchanged to the post-trip defect list; it stays
    * null when the extra is absent.
    */
   private Buttons buttons;
   /**
    * Inverse of isFromPostTrip, given to the adapter when it is built in onCreate.
    */
   private boolean isPreTrip;
   /**
    * Parcelable list from the "defectList" extra. It stays null when the extra is missing, so each
    * use checks for null before converting it.
    */
   private ArrayList<Defect> defects;
   private InspectionAdapter adapter;
   private DvirInspectionListBinding binding;
   private DVIRPreTripViewModel viewModel;
   /**
    * False when the extra is absent. It picks the toolbar title and which defect screen Defect
    * Found opens.
    */
   private boolean isFromPostTrip;
   /**
    * These string fields start as empty strings, and onCreate replaces any null extra with "", so
    * later bundle and request-map values are never null.
    */
   private String shiftType = "";
   private String moduleName = "";
   private String calendarDate = "";
   private String callDateTime = "";
   private String productionName = "";
   private String vehicleCallDateTime = "";
   private String licencesNo = "";
   private String ptiType = "";
   private String dvirId = "";
   private String shiftId = "";
   private String header = "";
   /**
    * "1", "2" or "3" preselects adapter position 0, 1 or 2. Any non-empty value also keeps the
    * continue button enabled before the user taps.
    */
   private String defectsFlag = "";
   private String commonNotes = "";
   private String nextScreen = "";
   private String enableSkip = "";
   private String title = "";
   /**
    * Filled from the "link" extra and handed to the PDF viewer when the schedule title is tapped.
    */
   private String pdfUrl = "";

   /**
    * Routes through the back-pressed dispatcher rather than calling finish, so the callback
    * registered in onCreate runs and applies the slide-left transition.
    */
   private static void onBackClick(DVIRInspectionListActivity activity, View view) {
      // ignore repeated taps within two seconds
      if (SystemClock.elapsedRealtime() - activity.lastTime < 2000L) {
         return;
      }
      // The time is stamped before dispatching, so a second tap inside the window hits the early
      // return above.
      activity.lastTime = SystemClock.elapsedRealtime();
      activity.getOnBackPressedDispatcher().onBackPressed();
   }

   /**
    * Uses the same lastTime as the back button, so a tap on back followed by a tap on the schedule
    * link within two seconds drops the second one. The viewer receives pdfUrl, which is "" when no
    * link extra was given.
    */
   private static void openSchedulePdf(DVIRInspectionListActivity activity, View view) {
      if (SystemClock.elapsedRealtime() - activity.lastTime < 2000L) {
         return;
      }
      activity.lastTime = SystemClock.elapsedRealtime();
      Intent intent = new Intent(activity, ShowSchedulePDFActivity.class);
      intent.putExtra("pdfUrl", activity.pdfUrl);
      activity.startActivity(intent);
      activity.applySlideInRightTransition();
   }

   /**
    * A fresh option list is built in the same order the adapter received, so the selected position
    * indexes the matching name. For example, position 1 gives "Defect Found". The position must be
    * 0 to 2 here. isContinueEnabled keeps the button off only when it is -1 and defectsFlag is
    * empty.
    */
   private static void onContinueClick(DVIRInspectionListActivity activity, View view) {
      ArrayList<Inspection> options = activity.buildInspectionOptions();
      InspectionAdapter inspectionAdapter = activity.adapter;
      String name = options.get(inspectionAdapter.getSelectedPosition()).getName();
      switch (name) {
         case "Out of Service":
            activity.requestOutOfService();
            break;
         case "Defect Found":
            if (activity.isFromPostTrip) {
               activity.openPostTripDefectList();
            } else {
               activity.openPreTripActivity();
            }
            break;
         case "No Defect Found":
            activity.submitNoDefect();
            break;
         default:
            break;
      }
   }

   /**
    * Receives each Resource emitted for the out-of-service request. LOADING shows the loading
    * dialog and every other handled state dismisses it. The "0" and ERROR branches leave their
    * text in message for the single toast at the end, and all other branches return before
    * reaching it.
    */
   private static void requestOutOfService$handleOutOfServiceResult(DVIRInspectionListActivity activity, Resource<?> resource) {
      String message;
      switch (resource.getStatus()) {
         case LOADING:
            activity.showLoadingDialogSized("SHOW");
            return;
         case SUCCESS: {
            activity.showLoadingDialogSized("DISMISS");
            BcOutOfSeriveResponse outOfServiceResponse = (BcOutOfSeriveResponse) resource.getData();
            Response response = outOfServiceResponse != null ? outOfServiceResponse.getResponse() : null;
            BcOutOfSeriveResponse statusResponse = (BcOutOfSeriveResponse) resource.getData();
            String status = statusResponse != null ? statusResponse.getStatus() : null;
            // The dialog was already dismissed above, so a success without a status ends silently.
            if (status == null) {
               return;
            }
            // "21" opens the maintenance page with the server message. "-2" shows it as a toast and then runs
            // the session-expired handling. "1" opens the out-of-service screen, and "0" shows the
            // first error. Any other status is ignored.
            switch (status) {
               case "21":
                  activity.showLoadingDialogSized("DISMISS");
                  activity.gotoMaintenance(response != null ? response.getMsg() : null);
                  return;
               case "-2":
                  activity.showLoadingDialogSized("DISMISS");
                  activity.showToast2(response != null ? response.getMsg() : null);
                  activity.gotoLogin();
                  return;
               // Each extra falls back to null when the response body is missing. isFromPreTrip
               // marks this screen as the origin for the out-of-service screen.
               case "1": {
                  Intent intent = new Intent(activity, BcOutofServiceActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putString("callDateTime", response != null ? response.getCall_datetime() : null);
                  bundle.putString("shiftType", response != null ? response.getShift_type() : null);
                  bundle.putString("calendarDate", response != null ? response.getCalendar_date() : null);
                  bundle.putString("moduleName", response != null ? response.getModule_name() : null);
                  bundle.putString("productionName", response != null ? response.getProduction_name() : null);
                  bundle.putString("vehicleCallDateTime", response != null ? response.getVehicle_call_datetime() : null);
                  bundle.putString("licencesNo", response != null ? response.getLicense_no() : null);
                  bundle.putString("dvirId", response != null ? response.getDvir_id() : null);
                  bundle.putString("ptiType", response != null ? response.getPti_type() : null);
                  bundle.putParcelable("outOfServiceData", response != null ? response.getOut_of_service_data() : null);
                  bundle.putString("shiftId", response != null ? response.getShift_id() : null);
                  bundle.putBoolean("isFromPreTrip", true);
                  intent.putExtras(bundle);
                  activity.startActivity(intent);
                  activity.applySlideInRightTransition();
                  return;
               }
               case "0": {
                  activity.showLoadingDialogSized("DISMISS");
                  ArrayList<String> errors = response != null ? response.getErrors() : null;
                  // Only the first server error is shown. A missing or empty error list gives an
                  // empty toast.
                  message = errors != null && !errors.isEmpty() ? errors.get(0) : null;
                  if (message == null) {
                     message = "";
                  }
                  break;
               }
               default:
                  return;
            }
            // Reached only from the "0" case, carrying its error text to the toast below.
            break;
         }
         // A failed request shows the Resource's own message rather than a server error list.
         case ERROR:
            activity.showLoadingDialogSized("DISMISS");
            message = resource.getMessage();
            break;
         default:
            return;
      }
      activity.showToast2(message);
   }

   /**
    * Same status scheme as the out-of-service handler, but each branch shows its own toast instead
    * of sharing a message variable, and the "1" status opens the screen the response names.
    */
   private static void submitNoDefect$handleNoDefectResult(DVIRInspectionListActivity activity, Resource<?> resource) {
      switch (resource.getStatus()) {
         case LOADING:
            activity.showLoadingDialogSized("SHOW");
            break;
         case SUCCESS: {
            activity.showLoadingDialogSized("DISMISS");
            BcSaveDVIRDefectResponse saveResponse = (BcSaveDVIRDefectResponse) resource.getData();
            com.velravia.mapp.ixletro.model.Response response = saveResponse != null ? saveResponse.getResponse() : null;
            BcSaveDVIRDefectResponse statusResponse = (BcSaveDVIRDefectResponse) resource.getData();
            String status = statusResponse != null ? statusResponse.getStatus() : null;
            // A success without a status does nothing beyond the dismissal above.
            if (status == null) {
               break;
            }
            switch (status) {
               case "21":
                  activity.showLoadingDialogSized("DISMISS");
                  activity.gotoMaintenance(response != null ? response.getMsg() : null);
                  break;
               case "-2":
                  activity.showLoadingDialogSized("DISMISS");
                  activity.showToast2(response != null ? response.getMsg() : null);
                  activity.gotoLogin();
                  break;
               // The loading dialog was already dismissed on entering SUCCESS. A missing screen
               // type leaves the user on this screen.
               case "1": {
                  String screenType = response != null ? response.getScreen_type() : null;
                  if (screenType == null) {
                     break;
                  }
                  // the response names the screen that follows
                  switch (screenType) {
                     // The starting odometer screen gets the current reading, date, odometer unit
                     // and skip flag. isFromNoDefect tells it the user arrived through the
                     // no-defect path.
                     case "starting_odometer": {
                        Intent intent = new Intent(activity, BcStartingOdometerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", response.getCall_datetime());
                        bundle.putString("shiftType", response.getShift_type());
                        bundle.putString("calendarDate", response.getCalendar_date());
                        bundle.putString("moduleName", response.getModule_name());
                        bundle.putString("productionName", response.getProduction_name());
                        bundle.putString("licencesNo", response.getLicense_no());
                        bundle.putString("vehicleCallDateTime", response.getVehicle_call_datetime());
                        bundle.putString("dvirId", response.getDvir_id());
                        bundle.putString("shiftId", response.getShift_id());
                        bundle.putString("ptiType", response.getPti_type());
                        bundle.putString("startingOdometer", response.getStarting_odometer());
                        bundle.putString("date", response.getDate());
                        bundle.putString("enableSkip", response.getEnable_skip());
                        bundle.putString("odoMeterUnit", response.getOdometer_unit());
                        bundle.putBoolean("isFromNoDefect", true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.applySlideInRightTransition();
                        break;
                     }
                     // Compared with the starting case, this also passes the screen type and the
                     // ending odometer reading in place of the starting one.
                     case "ending_odometer": {
                        Intent intent = new Intent(activity, BcEndingOdometerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", response.getCall_datetime());
                        bundle.putString("shiftType", response.getShift_type());
                        bundle.putString("calendarDate", response.getCalendar_date());
                        bundle.putString("moduleName", response.getModule_name());
                        bundle.putString("productionName", response.getProduction_name());
                        bundle.putString("licencesNo", response.getLicense_no());
                        bundle.putString("vehicleCallDateTime", response.getVehicle_call_datetime());
                        bundle.putString("dvirId", response.getDvir_id());
                        bundle.putString("shiftId", response.getShift_id());
                        bundle.putString("ptiType", response.getPti_type());
                        bundle.putString("date", response.getDate());
                        bundle.putString("screenType", response.getScreen_type());
                        bundle.putString("endingOdometer", response.getEnding_odometer());
                        bundle.putString("enableSkip", response.getEnable_skip());
                        bundle.putString("odoMeterUnit", response.getOdometer_unit());
                        bundle.putBoolean("isFromNoDefect", true);
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        activity.applySlideInRightTransition();
                        break;
                     }
                     // The reviewed screen receives the header but no odometer values and no
                     // isFromNoDefect flag, and it opens without the slide transition.
                     case "dvir_reviewed": {
                        Intent intent = new Intent(activity, BcDVIRReviewedActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("callDateTime", response.getCall_datetime());
                        bundle.putString("shiftType", response.getShift_type());
                        bundle.putString("calendarDate", response.getCalendar_date());
                        bundle.putString("moduleName", response.getModule_name());
                        bundle.putString("productionName", response.getProduction_name());
                        bundle.putString("licencesNo", response.getLicense_no());
                        bundle.putString("vehicleCallDateTime", response.getVehicle_call_datetime());
                        bundle.putString("dvirId", response.getDvir_id());
                        bundle.putString("shiftId", response.getShift_id());
                        bundle.putString("ptiType", response.getPti_type());
                        bundle.putString("header", response.getHeader());
                        bundle.putString("enableSkip", response.getEnable_skip());
                        intent.putExtras(bundle);
                        activity.startActivity(intent);
                        break;
                     }
                     // An unrecognised screen type opens nothing.
                     default:
                        break;
                  }
                  break;
               }
               // Only the first server error is shown. A missing or empty list gives an empty
               // toast.
               case "0": {
                  activity.showLoadingDialogSized("DISMISS");
                  ArrayList<String> errors = response != null ? response.getErrors() : null;
                  String errorMessage = errors != null && !errors.isEmpty() ? errors.get(0) : null;
                  if (errorMessage == null) {
                     errorMessage = "";
                  }
                  activity.showToast2(errorMessage);
                  break;
               }
               default:
                  break;
            }
            break;
         }
         case ERROR:
            activity.showLoadingDialogSized("DISMISS");
            activity.showToast2(resource.getMessage());
            break;
         default:
            break;
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The binding is inflated and set as content before any view in it is touched below.
      super.onCreate(savedInstanceState);
      binding = DvirInspectionListBinding.inflate(getLayoutInflater());
      LinearLayout root = binding.getRoot();
      setContentView(root);
      LogsRepository repository = getHelper();
      ViewModelFactory factory = new ViewModelFactory(repository);
      // The factory wraps the repository from getHelper, and ViewModelProvider returns the same
      // DVIRPreTripViewModel for this activity across configuration changes.
      viewModel = new ViewModelProvider(this, factory).get(DVIRPreTripViewModel.class);
      Bundle extras = getIntent().getExtras();
      // With no extras at all, every string field keeps its initial "", defects and buttons stay
      // null, and isFromPostTrip stays false, so the screen opens as pre-trip.
      if (extras != null) {
         extras.getString("screenType");
         String value = extras.getString("callDateTime");
         callDateTime = value == null ? "" : value;
         value = extras.getString("shiftType");
         shiftType = value == null ? "" : value;
         value = extras.getString("moduleName");
         moduleName = value == null ? "" : value;
         value = extras.getString("calendarDate");
         calendarDate = value == null ? "" : value;
         value = extras.getString("productionName");
         productionName = value == null ? "" : value;
         value = extras.getString("vehicleCallDateTime");
         vehicleCallDateTime = value == null ? "" : value;
         value = extras.getString("licencesNo");
         licencesNo = value == null ? "" : value;
         extras.getString("processType");
         value = extras.getString("ptiType");
         ptiType = value == null ? "" : value;
         value = extras.getString("dvirId");
         dvirId = value == null ? "" : value;
         value = extras.getString("shiftId");
         shiftId = value == null ? "" : value;
         value = extras.getString("header");
         header = value == null ? "" : value;
         // Null when the key is absent. Later uses check for null before converting.
         defects = extras.getParcelableArrayList("defectList");
         value = extras.getString("defectsFlag");
         defectsFlag = value == null ? "" : value;
         value = extras.getString("commonNotes");
         commonNotes = value == null ? "" : value;
         value = extras.getString("nextScreen");
         nextScreen = value == null ? "" : value;
         extras.getString("displayDate");
         // getBoolean returns false for a missing key, which selects the pre-trip title and path.
         isFromPostTrip = extras.getBoolean("isFromPostTrip");
         buttons = (Buttons) extras.getParcelable("buttons");
         value = extras.getString("enableSkip");
         enableSkip = value == null ? "" : value;
         extras.getString("odoMeterUnit");
         value = extras.getString("title");
         title = value == null ? "" : value;
         value = extras.getString("link");
         pdfUrl = value == null ? "" : value;
      }

      // isPreTrip is set here before the adapter is built, because the adapter receives it at
      // construction.
      if (isFromPostTrip) {
         binding.toolbar.toolbarTitle.setText("DVIR Post Trip");
         isPreTrip = false;
      } else {
         binding.toolbar.toolbarTitle.setText("DVIR Pre Trip");
         isPreTrip = true;
      }

      binding.toolbar.navigateBack.setOnClickListener(view -> onBackClick(this, view));
      binding.rvList.setLayoutManager(new LinearLayoutManager(this));
      // This list and the one built in onContinueClick come from the same method, so their orders
      // match.
      ArrayList<Inspection> options = buildInspectionOptions();
      adapter = new InspectionAdapter(this, options, this, isPreTrip);
      binding.rvList.setAdapter(adapter);
      // preselect the option given by the defects flag
      switch (defectsFlag) {
         // Example: defectsFlag "1" selects position 0, No Defect Found; "3" selects position 2,
         // Out of Service. Any other value leaves the adapter's initial selection.
         case "1":
            if (adapter != null) {
               adapter.updateSelection(0);
            }
            break;
         case "2":
            if (adapter != null) {
               adapter.updateSelection(1);
            }
            break;
         case "3":
            if (adapter != null) {
               adapter.updateSelection(2);
            }
            break;
         default:
            break;
      }

      binding.scheduleTileText.setText(title);
      binding.scheduleTileText.setPaintFlags(8);
      binding.scheduleTileText.setOnClickListener(view -> openSchedulePdf(this, view));
      // Enablement is set once here and re-checked after each tap in onInspectionSelected. With a
      // non-empty defectsFlag the button starts enabled even if the user has not tapped.
      binding.doneButton.setEnabled(isContinueEnabled());
      binding.doneButton.setOnClickListener(view -> onContinueClick(this, view));
      // Registered with this activity as lifecycle owner. The toolbar back arrow also ends here,
      // because it calls the dispatcher.
      getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
         @Override
         public void handleOnBackPressed() {
            DVIRInspectionListActivity.this.finish();
            DVIRInspectionListActivity.this.applySlideInLeftTransition();
         }
      });
   }

   @Override
   public void onInspectionSelected(int position) {
      if (adapter != null) {
         adapter.setSelectedPosition(position);
      }
      binding.doneButton.setEnabled(isContinueEnabled());
   }

   /**
    * Forwards the shift context and the defects, converted to TestDefect, to the pre-trip defect
    * screen. Which key carries the list depends on whether any defect is already selected.
    */
   private final void openPreTripActivity() {
      Intent intent = new Intent(this, DVIRPreTripActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("callDateTime", callDateTime);
      bundle.putString("shiftType", shiftType);
      bundle.putString("calendarDate", calendarDate);
      bundle.putString("moduleName", moduleName);
      bundle.putString("productionName", productionName);
      bundle.putString("vehicleCallDateTime", vehicleCallDateTime);
      bundle.putString("licencesNo", licencesNo);
      bundle.putString("vehicleCallDateTime", vehicleCallDateTime);
      bundle.putString("dvirId", dvirId);
      // Objects.equals tolerates a null selected value. Any one defect marked "1" is enough to set
      // the flag.
      boolean hasSelectedDefect = false;
      if (defects != null) {
         for (Defect defect : defects) {
            if (Objects.equals(defect.getSelected(), "1")) {
               hasSelectedDefect = true;
            }
         }
      }

      // Example: defects with selected values "0" and "1" give key "selectedDefectList"; all "0"
      // give "defectList". The conversion is the same either way, and the list is null when
      // defects is null.
      String key;
      ArrayList<TestDefect> testDefects = null;
      if (hasSelectedDefect) {
         if (defects != null) {
            testDefects = toTestDefects(defects);
         }
         key = "selectedDefectList";
      } else {
         if (defects != null) {
            testDefects = toTestDefects(defects);
         }
         key = "defectList";
      }

      bundle.putParcelableArrayList(key, testDefects);
      bundle.putString("header", header);
      bundle.putString("ptiType", ptiType);
      bundle.putString("commonNotes", commonNotes);
      bundle.putString("nextScreen", nextScreen);
      bundle.putString("enableSkip", enableSkip);
      intent.putExtras(bundle);
      startActivity(intent);
      applySlideInRightTransition();
   }

   /**
    * Each call attaches a new observer, tied to this activity's lifecycle, to the LiveData the
    * view model returns for the no-defect save.
    */
   private final void submitNoDefect() {
      viewModel.bcSaveDVIRDefect(buildNoDefectParams())
            .observe(this, resource -> submitNoDefect$handleNoDefectResult(this, resource));
   }

   /**
    * Requests out-of-service data and handles the result in
    * requestOutOfService$handleOutOfServiceResult.
    */
   private final void requestOutOfService() {
      viewModel.bcGetOutOfService(buildOutOfServiceParams())
            .observe(this, resource -> requestOutOfService$handleOutOfServiceResult(this, resource));
   }

   /**
    * The post-trip path also forwards shiftId, defectsFlag and buttons, so the next screen can
    * restore the same selection and buttons.
    */
   private final void openPostTripDefectList() {
      Intent intent = new Intent(this, BcDVIRPostTripDefectListActivity.class);
      Bundle bundle = new Bundle();
      bundle.putString("callDateTime", callDateTime);
      bundle.putString("shiftType", shiftType);
      bundle.putString("calendarDate", calendarDate);
      bundle.putString("moduleName", moduleName);
      bundle.putString("header", header);
      bundle.putString("ptiType", ptiType);
      bundle.putString("productionName", productionName);
      bundle.putString("licencesNo", licencesNo);
      bundle.putString("vehicleCallDateTime", vehicleCallDateTime);
      bundle.putString("dvirId", dvirId);
      ArrayList<Defect> defectList = defects;
      bundle.putParcelableArrayList("defectList", defectList != null ? toTestDefects(defectList) : null);
      bundle.putString("shiftId", shiftId);
      bundle.putString("defectsFlag", defectsFlag);
      bundle.putString("commonNotes", commonNotes);
      bundle.putString("nextScreen", nextScreen);
      bundle.putParcelable("buttons", buttons);
      bundle.putString("enableSkip", enableSkip);
      intent.putExtras(bundle);
      startActivity(intent);
      applySlideInRightTransition();
   }

   // disabled only while nothing is selected and no defects flag was passed
   private final boolean isContinueEnabled() {
      InspectionAdapter inspectionAdapter = adapter;
      boolean enabled = true;
      if (inspectionAdapter != null && inspectionAdapter.getSelectedPosition() == -1) {
         CharSequence flag = defectsFlag;
         if (flag == null || flag.length() == 0) {
            enabled = false;
         }
      }
      return enabled;
   }

   /**
    * A new list is built on each call in a fixed order: index 0 No Defect Found, 1 Defect Found, 2
    * Out of Service. The defectsFlag mapping in onCreate and the name switch in onContinueClick
    * both rely on this order.
    */
   private final ArrayList<Inspection> buildInspectionOptions() {
      ArrayList<Inspection> options = new ArrayList<>();
      options.add(new Inspection("No Defect Found", R.drawable.ic_no_defect));
      options.add(new Inspection("Defect Found", R.drawable.ic_defect_found));
      options.add(new Inspection("Out of Service", R.drawable.ic_out_of_service));
      return options;
   }

   /**
    * Starts from the map buildRequestParams returns and adds the shift fields. no_defects "1"
    * marks the no-defect outcome, and next_screen and enable_skip are passed back to the server.
    */
   private final HashMap<String, String> buildNoDefectParams() {
      HashMap<String, String> params = buildRequestParams();
      params.put("call_datetime", callDateTime);
      params.put("shift_type", shiftType);
      params.put("module_name", moduleName);
      params.put("calendar_date", calendarDate);
      params.put("pti_type", ptiType);
      params.put("license_no", licencesNo);
      params.put("production_name", productionName);
      params.put("vehicle_call_datetime", vehicleCallDateTime);
      params.put("dvir_id", dvirId);
      params.put("shift_id", shiftId);
      params.put("no_defects", "1");
      params.put("next_screen", nextScreen);
      params.put("enable_skip", enableSkip);
      Log.e("imageHm-------", params.keySet().toString());
      return params;
   }

   /**
    * Same shift fields as the no-defect request, but without dvir_id, no_defects, next_screen or
    * enable_skip.
    */
   private final HashMap<String, String> buildOutOfServiceParams() {
      HashMap<String, String> params = buildRequestParams();
      params.put("call_datetime", callDateTime);
      params.put("shift_type", shiftType);
      params.put("module_name", moduleName);
      params.put("calendar_date", calendarDate);
      params.put("pti_type", ptiType);
      params.put("license_no", licencesNo);
      params.put("production_name", productionName);
      params.put("vehicle_call_datetime", vehicleCallDateTime);
      params.put("shift_id", shiftId);
      Log.e("hm", params.toString());
      return params;
   }

   /**
    * Builds one TestDefect per Defect, in the same order. Each copies the defect's fields and gets
    * an image list capped at its upload limit. An empty limit string means 5, and a non-empty one
    * must parse as an integer or parseInt throws NumberFormatException.
    */
   private final ArrayList<TestDefect> toTestDefects(ArrayList<Defect> srcList) {
      ArrayList<TestDefect> testDefecList = new ArrayList<>();
      Iterator<Defect> srcListItem = srcList.iterator();
      int index = 0;
      while (srcListItem.hasNext()) {
         Defect defect = srcListItem.next();
         int noImgLimit;
         if (defect.getUpload_file_limit().length() > 0) {
            noImgLimit = Integer.parseInt(defect.getUpload_file_limit());
         } else {
            noImgLimit = 5;
         }
         Collection<String> images = defect.getImages();
         // Example: limit "3" with five images keeps the first three and adds no blank. An empty
         // limit with two images keeps both and appends one blank, giving three entries.
         if (images != null && !images.isEmpty() && defect.getImages().size() > 0) {
            ArrayList<Image> imgList = new ArrayList<>();
            for (String imagePath : defect.getImages()) {
               if (imgList.size() < noImgLimit) {
                  imgList.add(new Image(imagePath, true));
               }
            }
            // an empty entry is appended while the limit is not reached
            if (imgList.size() < noImgLimit) {
               imgList.add(new Image("", true));
            }
            // index always equals the list's current size, so add(index, …) appends and source
            // order is kept.
            testDefecList.add(index,
                  new TestDefect(defect.getExisting_image(), defect.getId(), defect.getImage_url(),
                  defect.getIntensity(), defect.getName(), defect.getNote(), defect.getPdf_field_name(),
                  defect.getSelected(), defect.is_locked(), imgList, defect.getExisting_images(),
                  defect.getUpload_file_limit()));
         } else {
            // A defect with no images gets a list holding only the single blank entry.
            ArrayList<Image> imgList = new ArrayList<>();
            imgList.add(new Image("", true));
            testDefecList.add(index,
                  new TestDefect(defect.getExisting_image(), defect.getId(), defect.getImage_url(),
                  defect.getIntensity(), defect.getName(), defect.getNote(), defect.getPdf_field_name(),
                  defect.getSelected(), defect.is_locked(), imgList, defect.getExisting_images(),
                  defect.getUpload_file_limit()));
         }
         index++;
      }
      // The JSON is used only for the log line. The list is returned as built.
      Gson gsonParser = new GsonBuilder().create();
      String json = gsonParser.toJson(testDefecList);
      Log.e("JSONObject", json);
      return testDefecList;
   }
}
