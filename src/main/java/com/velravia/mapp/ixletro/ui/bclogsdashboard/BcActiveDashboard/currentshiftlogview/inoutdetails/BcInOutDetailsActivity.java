/*
 * Shows a list of in/out entries passed in through the launching intent and submits them for
 * certification. onCreate reads the call date-time, shift type, module name, calendar date and the
 * Dotco list from the extras, binds the list to a RecyclerView and wires the toolbar and done
 * buttons. Pressing done goes through onSubmitClick to requestCertify, which builds a parameter
 * map from the stored fields and the list and hands it to CertifyViewModel.saveInOutDetails. Each
 * Resource the returned result emits goes to handleCertifyResult, which shows or hides the loading
 * dialog and, by status, shows a toast, opens the certification window, or goes to login or
 * maintenance.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.ixletro.model.certitylog.BcCertifyLogResponse;
import com.velravia.mapp.ixletro.model.certitylog.Response;
import com.velravia.mapp.ixletro.model.savetodaycalltime.Dotco;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;

import adapter.DotcoAdapter;

import app.api.Resource;
import app.api.ViewModelFactory;

import app.ui.binding.InOutDetailsBinding;

import app.certify.CertifyViewModel;

import kotlin.jvm.internal.Intrinsics;

import logs.LogsRepository;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BcInOutDetailsActivity extends BaseActivity {
    /**
     * View binding inflated in onCreate; every later access re-reads it and raises
     * UninitializedPropertyAccessException if it is null.
     */
    private InOutDetailsBinding binding;

    /**
     * Created in onCreate through a ViewModelProvider with a factory over the repository, so it is
     * kept across configuration changes; requestCertify needs it to be set.
     */
    private CertifyViewModel viewModel;

    /**
     * Entries from the dotcoList intent extra; when that extra is absent this stays null, no
     * adapter is set and the request carries an empty JSON array.
     */
    private ArrayList<Dotco> dotcoList;
    /**
     * These four start empty and onCreate replaces them with the matching extras, falling back to
     * an empty string, so the request never holds null for them.
     */
    private String shiftType = "";
    private String moduleName = "";
    private String calendarDate = "";
    private String callDateTime = "";

    /**
     * Bound to the toolbar's chatAppbar view; unlike back and submit it has no tap debounce and
     * just calls initSdk.
     */
    final private static void onCancelClick(BcInOutDetailsActivity activity, View view) {

        activity.initSdk();
    }

    /**
     * Back handler that goes through the back-press dispatcher, so any registered callbacks run
     * before the default behaviour.
     */
    final private static void onBackClick(BcInOutDetailsActivity activity, View view) {

        // Ignore repeated taps within two seconds
        if(SystemClock.elapsedRealtime() - activity.lastTime < 2000){
            return;
        }
        // lastTime is shared with onSubmitClick, so a back tap at 11,500 ms elapsed after a submit
        // at 10,000 ms is also dropped, because 1,500 is under 2,000.
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    /**
     * Done button handler, debounced on the same lastTime as back before it starts the save
     * request.
     */
    private final static void onSubmitClick(BcInOutDetailsActivity activity, View view) {

        // Ignore repeated taps within two seconds
        if(SystemClock.elapsedRealtime() - activity.lastTime < 2000){
            return;
        }
        activity.lastTime = SystemClock.elapsedRealtime();
        activity.requestCertify();
    }


    /**
     * Builds the request: the base map from buildRequestParams plus the four screen fields and
     * dotco_list, which holds the whole list serialized as a single JSON array string. For
     * example, two entries give one string holding two objects in list order, and a null or empty
     * list gives "[]".
     */
    private final HashMap<String, String> buildInOutDetailsParams() {
        HashMap<String, String> headerParams = buildRequestParams();

        headerParams.put("call_datetime", callDateTime);
        headerParams.put("shift_type", shiftType);
        headerParams.put("module_name", moduleName);
        headerParams.put("calendar_date", calendarDate);

        JSONArray jsonArray = new JSONArray(); //create a json array

        if (dotcoList != null) {
            for (Dotco dotco : dotcoList) {
                JSONObject jsonObject = new JSONObject(); //create a new json object
                // Only the in and out times pass through formatTime; dates and the other fields go
                // as returned. If any put throws, the exception is swallowed and the object is
                // still appended with the keys set before the failure.
                try {
                    jsonObject.put("production_name", dotco.getProduction_name());
                    jsonObject.put("production_id", dotco.getProduction_id());

                    jsonObject.put("in_date", dotco.getIn_date());
                    jsonObject.put("in_time", formatTime(dotco.getIn_time()));
                    jsonObject.put("out_date", dotco.getOut_date());
                    jsonObject.put("out_time", formatTime(dotco.getOut_time()));
                    jsonObject.put("call_datetime", dotco.getCall_datetime());
                } catch (Exception e) {

                }
                jsonArray.put(jsonObject); //add the json object to the json array
            }
        }

        String json = jsonArray.toString(); //convert the json array to a string
        headerParams.put("dotco_list", json); //add the string to the hashmap
        Log.e("JSONObject--", headerParams.toString());

        return headerParams;

    }


    /**
     * Sends the built parameters and observes the returned result with this activity as owner,
     * passing each Resource to handleCertifyResult.
     */
    private final void requestCertify() {
        CertifyViewModel certifyViewModel = null;

        CertifyViewModel currentViewModel = this.viewModel;
        // A null viewModel means onCreate has not set it; the helper throws, so saveInOutDetails
        // is never called on null.
        if (currentViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("certityViewModel");
        } else {
            certifyViewModel = currentViewModel;
        }
        certifyViewModel.saveInOutDetails(buildInOutDetailsParams()).observe(this, resource -> handleCertifyResult(this, resource));
    }

    /**
     * LOADING shows the dialog, ERROR dismisses it and toasts the Resource message, and SUCCESS
     * dismisses it and then branches on the response status. A null status, or any status other
     * than the four handled, leaves the screen as it is after the dismiss.
     */
    private final static void handleCertifyResult(BcInOutDetailsActivity activity, Resource resource) {
        String msg;
        String errors;
        Intrinsics.checkNotNullParameter(activity, "activity");

        switch (resource.getStatus()) {
            case LOADING:
                activity.showLoadingDialogSized("SHOW");
                break;
            case SUCCESS:
                activity.showLoadingDialogSized("DISMISS");
                // The data is read twice, once for the nested Response that the branches use and
                // once for the status; either may be null.
                BcCertifyLogResponse data = (BcCertifyLogResponse) resource.getData();

                Response response = null;
                if (data != null) {
                    response = data.getResponse();
                }
                BcCertifyLogResponse statusData = (BcCertifyLogResponse) resource.getData();
                String status = statusData != null ? statusData.getStatus() : null;

                if (status != null) {
                    // Status codes "0", "1", "-2" and "21", matched by hash and then by equals
                    switch (status.hashCode()) {
                        // The case labels are the String hash codes: "0" is 48, "1" is 49, "-2" is
                        // 45*31+50 = 1445 and "21" is 50*31+49 = 1599.
                        case 48:
                            if (status.equals("0")) {
                                activity.showLoadingDialogSized("DISMISS");
                                if (response != null) {
                                    ArrayList<String> errorList = response.getErrors();
                                    // Only the first error is shown; a missing response, a null or
                                    // empty error list, or a null first entry all give empty toast
                                    // text.
                                    errors = errorList != null && !errorList.isEmpty() ? errorList.get(0) : null;
                                    if (errors == null) {
                                        errors = "";
                                    }
                                } else {
                                    errors = "";
                                }
                                activity.showToast2(errors);
                                break;
                            }
                            break;
                        case 49:
                            if (status.equals("1")) {

                                // Status 1 opens the certification window only when screen_type is
                                // exactly log_certification; any other screen type does nothing
                                // more, since the dialog was already dismissed above.
                                if (response != null && Intrinsics.areEqual(response.getScreen_type(), "log_certification")) {
                                    Intent intent = new Intent(activity, BcCertificationWindowActivity.class);
                                    Bundle bundle = new Bundle();
                                    intent.putExtra("screenType", response.getScreen_type());
                                    intent.putExtra("callDateTime",response.getCall_datetime());
                                    intent.putExtra("calendarDate",response.getCalendar_date());
                                    intent.putExtra("moduleName",response.getModule_name());
                                    intent.putExtra("clearButton",response.getButton_1());
                                    intent.putExtra("submitButton",response.getButton_2());
                                    intent.putExtra("signPlaceholder",response.getSign_placeholder());
                                    intent.putExtra("signImageUrl",response.getSign_image());
                                    // existingSign becomes true only for the exact text "1"; every
                                    // other value sends false.
                                    if(response.getExisting_sign().contentEquals("1")){
                                        intent.putExtra("existingSign", true);
                                    }
                                    else{
                                        intent.putExtra("existingSign", false);
                                    }
                                    intent.putExtra("declarationText",response.getDeclaration_text());
                                    intent.putExtra("header",response.getHeader());
                                    intent.putExtra("isFromInOutDetails",true);
                                    // The bundle is empty, so this call adds no extras beyond
                                    // those already put on the intent.
                                    intent.putExtras(bundle);

                                    activity.startActivity(intent);
                                    return;
                                }
                                return;
                            }
                            break;
                        case 1445:
                            if (status.equals("-2")) {
                                activity.showLoadingDialogSized("DISMISS");
                                // Status -2 toasts the server message, which is null when there is
                                // no response, and calls gotoLogin in both branches.
                                if (response != null) {
                                    msg = response.getMsg();
                                    activity.showToast2(msg);
                                    activity.gotoLogin();
                                    return;
                                }
                                msg = null;
                                activity.showToast2(msg);
                                activity.gotoLogin();
                                return;
                            }
                            break;

                        case 1599:
                            if (status.equals("21")) {
                                activity.showLoadingDialogSized("DISMISS");
                                // Status 21 passes the server message to gotoMaintenance, or null
                                // when there is no response.
                                activity.gotoMaintenance(response != null ? response.getMsg() : null);
                                return;
                            }
                            break;
                    }
                    return;
                }
                return;
            case ERROR:
                activity.showLoadingDialogSized("DISMISS");
                activity.showToast2(resource.getMessage());
                return;
            default:
                return;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated before setContentView so its root can become the content view;
        // the null check below throws rather than passing null on.
        InOutDetailsBinding inflatedBinding = InOutDetailsBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflatedBinding, "inflate(layoutInflater)");
        this.binding = inflatedBinding;
        InOutDetailsBinding doneBinding = null;
        if (inflatedBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            inflatedBinding = null;
        }

        setContentView(inflatedBinding.getRoot());
        LogsRepository logsRepository = getHelper();
        Intrinsics.checkNotNullExpressionValue(logsRepository, "repository");

        // The factory hands the repository from getHelper to the view model it creates.
        this.viewModel = new ViewModelProvider(this, new ViewModelFactory(logsRepository)).get(CertifyViewModel.class);

        Bundle extras = getIntent().getExtras();
        InOutDetailsBinding inOutDetailsBinding = binding;
        if (inOutDetailsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            inOutDetailsBinding = null;
        }



        (inOutDetailsBinding).toolbarLayout.toolbarTitle.setText("IN/OUT Details");
        // Without extras, the four strings stay empty and dotcoList stays null.
        if (extras != null) {
            String callDateTimeExtra = extras.getString("callDateTime");
            if (callDateTimeExtra == null) {
                callDateTimeExtra = "";
            }
            this.callDateTime = callDateTimeExtra;
            String shiftTypeExtra = extras.getString("shiftType");
            if (shiftTypeExtra == null) {
                shiftTypeExtra = "";
            }
            this.shiftType = shiftTypeExtra;
            String moduleNameExtra = extras.getString("moduleName");
            if (moduleNameExtra == null) {
                moduleNameExtra = "";
            }
            this.moduleName = moduleNameExtra;
            String calendarDateExtra = extras.getString("calendarDate");
            if (calendarDateExtra == null) {
                calendarDateExtra = "";
            }
            this.calendarDate = calendarDateExtra;
            extras.getString("screenType");

            // getParcelableArrayList returns null when the key is missing, which leaves the list
            // null.
            this.dotcoList = extras.getParcelableArrayList("dotcoList");

        }
        InOutDetailsBinding cancelBinding = binding;
        if (cancelBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            cancelBinding = null;
        }

        (cancelBinding).toolbarLayout.chatAppbar.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onCancelClick(BcInOutDetailsActivity.this, view);
            }
        });
        InOutDetailsBinding backBinding = binding;
        if (backBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            backBinding = null;
        }


        (backBinding).toolbarLayout.navigateBack.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackClick(BcInOutDetailsActivity.this, view);
            }
        });

        InOutDetailsBinding layoutManagerBinding = binding;
        if (layoutManagerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            layoutManagerBinding = null;
        }


        (layoutManagerBinding).rvInOutTime.setLayoutManager(new LinearLayoutManager(this));


        DotcoAdapter dotcoAdapter = null;
        // The adapter gets the same list instance that buildInOutDetailsParams later reads; with
        // no list, the adapter stays null and the RecyclerView shows nothing.
        if (dotcoList != null) {
            dotcoAdapter = new DotcoAdapter(this,dotcoList);
        }

        InOutDetailsBinding adapterBinding = binding;
        if (adapterBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            adapterBinding = null;
        }


        (adapterBinding).rvInOutTime.setAdapter(dotcoAdapter);

        // A divider is drawn between rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.custom_divider3);

        // checkNotNull throws if the divider drawable cannot be loaded, so the decoration never
        // receives a null drawable.
        Intrinsics.checkNotNull(drawable);
        dividerItemDecoration.setDrawable(drawable);

        InOutDetailsBinding dividerBinding = binding;
        if (dividerBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
            dividerBinding = null;
        }


        (dividerBinding).rvInOutTime.addItemDecoration(dividerItemDecoration);

        InOutDetailsBinding currentBinding = binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bindingBcInOutDetailsActivity");
        } else {
            // doneBinding stays null only when binding is null, and then the throw above stops
            // before the submit listener is set.
            doneBinding = currentBinding;
        }

        // Submitting sends the entries as the rows hold them (the adapter sets their in and out
        // dates and times).
        doneBinding.btnDone.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onSubmitClick(BcInOutDetailsActivity.this, view);
            }
        });
    }
}
