/*
 * Shows one day's distance summary from values passed in the launch intent, then lets the driver
 * either close back to the current shift log or continue the end-of-shift flow. The text fields
 * are filled once in onCreate from the extras, and the buttons extra decides whether the bottom
 * button acts as Continue or Close. Continue sends the shift identifiers through the
 * CertifyViewModel, and the observed result picks the next screen from the response's screen type.
 * The toolbar back arrow, Continue and Close share a 2000 ms debounce, while system back and the
 * toolbar's chatAppbar do not.
 */
package com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.bclogdetails.managedistance;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import app.api.ViewModelFactory;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;
import com.velravia.mapp.ixletro.model.distancesummary.Buttons;
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse;
import com.velravia.mapp.ixletro.model.endofshift.Response;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.BcCurrentShiftLogViewActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.certifyscreen.BcCertificationWindowActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.formandmanner.BcFormAndMannerErrorActivity;
import com.velravia.mapp.ixletro.ui.bclogsdashboard.BcActiveDashboard.currentshiftlogview.inoutdetails.BcInOutDetailsActivity;

import app.ui.binding.DistanceSummaryBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import logs.LogsRepository;

import app.certify.CertifyViewModel;

public final class BcDistanceSummaryActivity
        extends BaseActivity {

    private DistanceSummaryBinding binding;
    private CertifyViewModel viewModel;

    /**
     * Shift identifiers read from the extras; they are sent in the Continue request and forwarded
     * to the current shift log on Close, each defaulting to an empty string when missing.
     */
    private String callDateTime = "";
    private String shiftType = "";
    private String moduleName = "";
    private String calendarDate = "";
    private String displayDate = "";

    /**
     * Display-only strings shown as received, with no parsing or unit conversion; the KM and miles
     * figures come from separate extras.
     */
    private String totalDistanceKmph = "";
    private String averageKmph = "";
    private String hoursDriven = "";

    /**
     * Holds "1" when the day has a speed violation, which turns the speed texts red and disables
     * Continue.
     */
    private String speedViolation = "";

    private String averageMiles = "";
    private String totalDistanceMiles = "";
    /**
     * Stays null when there are no extras or no buttons entry, and a null value makes the bottom
     * button act as Close.
     */
    private Buttons buttons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DistanceSummaryBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LogsRepository repository = getHelper();
        ViewModelFactory factory = new ViewModelFactory(repository);
        // Scoped to this activity through a factory built around the repository from getHelper, so
        // the same view model is returned across configuration changes.
        viewModel = new ViewModelProvider(this, factory).get(CertifyViewModel.class);

        binding.toolbar.toolbarTitle.setText("Distance Summary");

        // chatAppbar goes to onBackClicked, which calls initSdk with no debounce.
        binding.toolbar.chatAppbar.setOnClickListener(view -> onBackClicked(this, view));

        Bundle extras = getIntent().getExtras();

        // Without extras, every field keeps its empty default and no summary text is set, so the
        // views keep whatever the layout gives them.
        if (extras != null) {
            callDateTime = extras.getString("callDateTime");
            if (callDateTime == null) callDateTime = "";

            shiftType = extras.getString("shiftType");
            if (shiftType == null) shiftType = "";

            moduleName = extras.getString("moduleName");
            if (moduleName == null) moduleName = "";

            calendarDate = extras.getString("calendarDate");
            if (calendarDate == null) calendarDate = "";

            displayDate = extras.getString("displayDate");
            if (displayDate == null) displayDate = "";

            totalDistanceKmph = extras.getString("totalDistanceKMPH");
            if (totalDistanceKmph == null) totalDistanceKmph = "";

            // The average speed is read under the key averageKMHP, so the sender has to use that
            // exact spelling.
            averageKmph = extras.getString("averageKMHP");
            if (averageKmph == null) averageKmph = "";

            hoursDriven = extras.getString("hoursDriven");
            if (hoursDriven == null) hoursDriven = "";

            buttons = extras.getParcelable("buttons");

            totalDistanceMiles = extras.getString("totalDistanceMiles");
            if (totalDistanceMiles == null) totalDistanceMiles = "";

            averageMiles = extras.getString("averageMiles");
            if (averageMiles == null) averageMiles = "";


            speedViolation = extras.getString("speedViolation");
            if (speedViolation == null) speedViolation = "";

            binding.dayDateText.setText(displayDate);
            // Example: totalDistanceKMPH "120" and totalDistanceMiles "74.6" show as "120 (KM) /
            // 74.6 (Miles)"; a missing value leaves its slot empty, as in " (KM) / 74.6 (Miles)".
            binding.totalDistanceText.setText(totalDistanceKmph +
                    " (KM) / " + totalDistanceMiles+
                    " (Miles)");
            binding.averageSpeedText.setText(averageKmph +
                    " (KPH) / " + averageMiles+
                    " (MPH)");
            binding.hoursDrivenText.setText(hoursDriven);

            // Only the exact string "1" counts as a violation; any other value, including empty,
            // leaves both speed texts in their normal color.
            if (Intrinsics.areEqual(speedViolation, "1")) {
                binding.averageSpeedText.setTextColor(getResources().getColor(R.color.red_text_color));
                binding.averageMphText.setTextColor(getResources().getColor(R.color.red_text_color));
            }
        }
        // The arrow goes through the back dispatcher after the debounce check, so an accepted tap
        // ends in the back callback registered below.
        binding.toolbar.navigateBack.setOnClickListener(view -> onDebouncedBackClicked(this, view));
        // Continue needs a non-null buttons whose getContinue_button is exactly "1"; a null
        // buttons or any other value falls through to Close.
        if (Intrinsics.areEqual(buttons != null ? buttons.getContinue_button() : null, "1")) {

            // A speed violation keeps the continue button disabled
            if (Intrinsics.areEqual(speedViolation, "1")) {
                // Disabled with no click listener and without the custom background, so the button
                // keeps its layout style and cannot start the request.
                binding.closeButton.setEnabled(false);
                binding.closeButton.setText("Continue");
            } else {
                binding.closeButton.setEnabled(true);
                binding.closeButton.setText("Continue");
                binding.closeButton.setBackgroundResource(R.drawable.custom_button_new2);
                binding.closeButton.setOnClickListener(view -> onContinueClicked(this, view));
            }

        } else {
            binding.closeButton.setText("Close");
            binding.closeButton.setOnClickListener(view -> onCloseClicked(this, view));
        }
        // System back is not debounced and does not reopen the current shift log; it applies the
        // slide-left transition and then finishes.
        getOnBackPressedDispatcher()
                .addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        BcDistanceSummaryActivity.closeScreen(BcDistanceSummaryActivity.this);
                        finish();
                    }
                });
    }

    public static final void closeScreen(BcDistanceSummaryActivity activity) {
        activity.applySlideInLeftTransition();
    }

    /**
     * Each Continue tap sends a new request with confirm_no_driving set. Only a successful status
     * with a known screen type navigates; ERROR shows its message, and an unknown or null screen
     * type just dismisses the dialog and stays here.
     */
    private void observeEndOfShift() {
        viewModel.continueDistanceSummary(buildContinueParams())
                .observe(this, resource -> {
                    // LOADING shows the dialog, and SUCCESS and ERROR both dismiss it before
                    // acting on the result.
                    switch (resource.getStatus()) {

                        case LOADING:
                            showLoadingDialogSized("SHOW");
                            break;

                        case SUCCESS:
                            showLoadingDialogSized("DISMISS");

                            BcEndOfShiftResponse data = resource.getData();
                            // response is null when either the data or its inner response is
                            // missing, and the screen-type check below then stays on this screen.
                            Response response =
                                    (data != null) ? data.getResponse() : null;

                            BcEndOfShiftResponse payload = resource.getData();
                            String status = (payload != null) ? payload.getStatus() : null;
                            // The status must be exactly "1"; any other status on a successful
                            // call only dismisses the dialog.
                            if (Intrinsics.areEqual(status, "1")) {
                                String screenType = (response != null) ? response.getScreen_type() : null;

                                if (screenType != null) {
                                    switch (screenType) {

                                        // This screen is not finished here, so going back from
                                        // certification returns to the summary.
                                        case "log_certification": {
                                            Intent intent = new Intent(this, BcCertificationWindowActivity.class);
                                            Bundle b = new Bundle();

                                            b.putString("callDateTime", response.getCall_datetime());
                                            b.putString("shiftType", response.getShift_type());
                                            b.putString("calendarDate", response.getCalendar_date());
                                            b.putString("moduleName", response.getModule_name());
                                            b.putString("licencesNo", response.getLicense_no());
                                            b.putString("dvirId", response.getDvir_id());

                                            b.putString("clearButton", response.getButton_1());
                                            b.putString("submitButton", response.getButton_2());

                                            b.putString("signPlaceholder", response.getSign_placeholder());
                                            b.putString("signImageUrl", response.getSign_image());

                                            // existing_sign becomes true only for "1", and false
                                            // for any other string.
                                            if (response.getExisting_sign().contentEquals("1")) {
                                                b.putBoolean("existingSign", true);
                                            } else {
                                                b.putBoolean("existingSign", false);
                                            }

                                            b.putString("declarationText", response.getDeclaration_text());
                                            b.putString("header", response.getHeader());
                                            b.putString("shiftId", response.getShift_id());
                                            b.putString("displayDate", response.getDisplay_date());
                                            b.putBoolean("isFromEndOfShift", true);

                                            intent.putExtras(b);
                                            startActivity(intent);
                                            applySlideInRightTransition();
                                            break;
                                        }

                                        case "form_manner_errors": {
                                            Intent intent = new Intent(this, BcFormAndMannerErrorActivity.class);
                                            Bundle b = new Bundle();

                                            b.putString("callDateTime", response.getCall_datetime());
                                            b.putString("shiftType", response.getShift_type());
                                            b.putString("calendarDate", response.getCalendar_date());
                                            b.putString("moduleName", response.getModule_name());
                                            b.putString("screenType", response.getScreen_type());
                                            b.putString("displayDate", response.getDisplay_date());

                                            // The three button flags are passed on as booleans,
                                            // each true only when the response value is exactly
                                            // "1".
                                            b.putBoolean("closeButton", Intrinsics.areEqual(response.getClose_button(), "1"));
                                            b.putBoolean("continueButton", Intrinsics.areEqual(response.getContinue_button(), "1"));
                                            b.putBoolean("editLogButton", Intrinsics.areEqual(response.getEdit_log_button(), "1"));

                                            b.putParcelable("today", response.getToday());
                                            b.putParcelable("yesterday", response.getYesterday());

                                            intent.putExtras(b);
                                            startActivity(intent);
                                            applySlideInRightTransition();
                                            break;
                                        }

                                        // Only this destination finishes the summary, removing it
                                        // from the back stack, while the other two leave it
                                        // underneath.
                                        case "in_out_details": {
                                            Intent intent = new Intent(this, BcInOutDetailsActivity.class);
                                            Bundle b = new Bundle();

                                            b.putString("callDateTime", response.getCall_datetime());
                                            b.putString("shiftType", response.getShift_type());
                                            b.putString("calendarDate", response.getCalendar_date());
                                            b.putString("moduleName", response.getModule_name());
                                            b.putString("screenType", response.getScreen_type());
                                            b.putParcelableArrayList("dotcoList", response.getDotco_list());

                                            intent.putExtras(b);
                                            startActivity(intent);
                                            applySlideInRightTransition();
                                            finish();
                                            break;
                                        }
                                    }
                                }
                            }
                            break;

                        case ERROR:
                            showLoadingDialogSized("DISMISS");
                            // The message is shown as a toast and the screen stays, so Continue
                            // can be tapped again once 2000 ms have passed since the last accepted
                            // tap.
                            showToast2(resource.getMessage());
                            break;

                        default:
                            break;
                    }
                });
    }

    /**
     * Close opens the current shift log with the same identifiers and display date this screen
     * received, then finishes so the summary leaves the back stack.
     */
    private void navigateToCurrentShiftLog() {
        Intent intent = new Intent(this, BcCurrentShiftLogViewActivity.class);
        Bundle extras = new Bundle();
        extras.putString("callDateTime", callDateTime);
        extras.putString("shiftType", shiftType);
        extras.putString("calendarDate", calendarDate);
        extras.putString("moduleName", moduleName);
        extras.putString("displayDate", displayDate);
        intent.putExtras(extras);
        startActivity(intent);
        applySlideInLeftTransition();
        finish();
    }

    private static final void onBackClicked(BcDistanceSummaryActivity activity, View view) {
        activity.initSdk();
    }

    private static final void onDebouncedBackClicked(BcDistanceSummaryActivity activity, View view) {
        // lastTime is shared by back, Continue and Close, so any tap within 2000 ms of the
        // last accepted one is dropped. For example, Close tapped 1.5 s after Continue does
        // nothing.
        if (SystemClock.elapsedRealtime() - activity.lastTime < 2000L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.getOnBackPressedDispatcher().onBackPressed();
    }

    private static final void onContinueClicked(BcDistanceSummaryActivity activity, View view) {
        // The same 2000 ms gate as the back arrow; a tap that passes starts a fresh request and a
        // fresh observer through observeEndOfShift.
        if (SystemClock.elapsedRealtime() - activity.lastTime < 2000L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.observeEndOfShift();
    }

    private static final void onCloseClicked(BcDistanceSummaryActivity activity, View view) {
        // Gated the same way, so a Close tap within 2000 ms of an accepted Continue or back tap is
        // ignored.
        if (SystemClock.elapsedRealtime() - activity.lastTime < 2000L) return;
        activity.lastTime = SystemClock.elapsedRealtime();

        activity.navigateToCurrentShiftLog();
    }

    private HashMap<String, String> buildContinueParams() {
        // Starts from the base request map, and the puts below overwrite any same-named keys it
        // already holds.
        HashMap<String, String> params = buildRequestParams();
        params.put("call_datetime", this.callDateTime);
        params.put("shift_type", this.shiftType);
        params.put("module_name", this.moduleName);
        params.put("calendar_date", this.calendarDate);
        // Always "1" from this screen, since Continue is only reachable here when no speed
        // violation was flagged.
        params.put("confirm_no_driving", "1");
        return params;
    }
}
