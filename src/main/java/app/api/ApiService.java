/*
 * Declares the server's hos HTTP endpoints as a Retrofit interface. Retrofit builds the
 * implementation from the annotations, resolves each relative path against the base URL set in
 * NetworkModule, and uses its Gson converter to turn reply bodies into the declared model types.
 * Nearly every method posts its HashMap as a form-encoded body and ends with a Continuation
 * parameter, which Retrofit treats as a Kotlin suspend function, so callers must invoke it from a
 * coroutine. Paths fall into four groups under hos/: shift start (b-c-shift-s-o-s), end of shift,
 * log view and dashboard. getDashboard is the one method that returns a Call instead of
 * suspending, and saveOutOfServiceData is the only multipart upload.
 */
package app.api;

import com.velravia.mapp.ixletro.model.BcSaveDVIRDefectResponse;
import com.velravia.mapp.ixletro.model.addnewvehicle.BcAddNewVehicleResponse;
import com.velravia.mapp.ixletro.model.addvehicle.AddVehicle;
import com.velravia.mapp.ixletro.model.certitylog.BcCertifyLogResponse;
import com.velravia.mapp.ixletro.model.changestatus.BcChangeStatusResponse;
import com.velravia.mapp.ixletro.model.createoffdutylogs.CreateOffDutyLogs;
import com.velravia.mapp.ixletro.model.cyclelimitdetails.CycleLimitDetails;
import com.velravia.mapp.ixletro.model.distanceconfirmation.BcDistanceConfirmationResponse;
import com.velravia.mapp.ixletro.model.distancesummary.BcDistanceSummaryResponse;
import com.velravia.mapp.ixletro.model.edittodaycall.BcEditTodaysCallResponse;
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse;
import com.velravia.mapp.ixletro.model.endshift.BcEndShiftResponse;
import com.velravia.mapp.ixletro.model.formandmannererror.BcFormAndMannerErrorResponse;
import com.velravia.mapp.ixletro.model.fourteendaycheck.FourteenDayCheck;
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse;
import com.velravia.mapp.ixletro.model.logview.LogViewResponse;
import com.velravia.mapp.ixletro.model.managedistance.BcManageDistanceResponse;
import com.velravia.mapp.ixletro.model.managevehicltrailer.BcManageVehicleTrailerResponse;
import com.velravia.mapp.ixletro.model.odometerreading.BcGetOdometerReadingResponse;
import com.velravia.mapp.ixletro.model.outofservice.BcOutOfSeriveResponse;
import com.velravia.mapp.ixletro.model.previousstep.PreviousStep;
import com.velravia.mapp.ixletro.model.productionlist.BcProductionListResponse;
import com.velravia.mapp.ixletro.model.ptioption.BcPTIOptionResponse;
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS;
import com.velravia.mapp.ixletro.model.saveoutofservice.BcSaveOutOfServiceResponse;
import com.velravia.mapp.ixletro.model.saveproduction.SaveProduction;
import com.velravia.mapp.ixletro.model.savesvirposttrip.BcSaveDVIRPostTripResponse;
import com.velravia.mapp.ixletro.model.savetodaycalltime.BcSaveTodayCallTimeResponse;
import com.velravia.mapp.ixletro.model.shiftdetails.BcShiftDetailsResponse;
import com.velravia.mapp.ixletro.model.sos.StartShift;
import com.velravia.mapp.ixletro.model.trailerdetails.BcTrailerDetailsResponse;
import com.velravia.mapp.ixletro.model.vehicledefectlist.BcVehicleDefectListResponse;
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.BcVehicleSelectionForDVIRResponse;
import com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance.BcVehicleSelectionForMDResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.FieldMap;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Multipart;
import retrofit2.http.PartMap;
import retrofit2.http.Part;

import app.dashboardmodel.DashboardResponse;

/**
 * Methods return Response rather than the bare model, so a non-2xx reply does not throw: body() is
 * null and the error payload is in errorBody(), so callers must check isSuccessful() first. A null
 * key or value in any FieldMap or QueryMap makes Retrofit throw IllegalArgumentException before
 * the request is sent.
 */
public interface ApiService {

    /**
     * The response model is shared with removeVehicle, removeTrailer, updateVehicle and
     * updateTrailer, so a field added to BcManageVehicleTrailerResponse changes how all five
     * replies parse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/manage-vehicle-trailer")
    Object manageVehicleTrailer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageVehicleTrailerResponse>> continuation);

    /**
     * addTrailer, skipVehicle and skipTrailer all parse into FourteenDayCheck, so that class must
     * stay compatible with all three replies.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/add-trailer")
    Object addTrailer(@FieldMap HashMap<String, String> data, Continuation<? super Response<FourteenDayCheck>> continuation);

    /**
     * Uses the same FourteenDayCheck model as addTrailer; Gson leaves any field missing from this
     * reply at its default value.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/skip-vehicle")
    Object skipVehicle(@FieldMap HashMap<String, String> data, Continuation<? super Response<FourteenDayCheck>> continuation);

    /**
     * Posts to the skip-trailer path of the shift-start group, and the reply is read as
     * FourteenDayCheck like addTrailer and skipVehicle.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/skip-trailer")
    Object skipTrailer(@FieldMap HashMap<String, String> data, Continuation<? super Response<FourteenDayCheck>> continuation);

    /**
     * CreateOffDutyLogs is also the reply model of certifyBulkOffDutyLogs in the end-of-shift
     * group.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/create-off-duty-log")
    Object createOffDutyLog(@FieldMap HashMap<String, String> data, Continuation<? super Response<CreateOffDutyLogs>> continuation);

    /**
     * SaveSOS is the reply model for this call, saveCallTimeAndLocation and getProductionDetails.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/prev-shift-off-duty-day")
    Object getPrevShiftOffDutyDay(@FieldMap HashMap<String, String> data, Continuation<? super Response<SaveSOS>> continuation);

    /**
     * Unlike its neighbours, this path starts with a slash, so Retrofit resolves it from the host
     * root rather than from the base URL's path; with the root-only base URL in NetworkModule,
     * both forms reach the same address.
     */
    @FormUrlEncoded
    @POST("/hos/b-c-shift-s-o-s/save-call-time-and-location")
    Object saveCallTimeAndLocation(@FieldMap HashMap<String, String> data, Continuation<? super Response<SaveSOS>> continuation);

    /**
     * This is the only endpoint parsed into PreviousStep.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/get-previous-step")
    Object getPreviousStep(@FieldMap HashMap<String, String> data, Continuation<? super Response<PreviousStep>> continuation);

    /**
     * Reads back into SaveSOS, the same model as getPrevShiftOffDutyDay and
     * saveCallTimeAndLocation.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/get-production-details")
    Object getProductionDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<SaveSOS>> continuation);

    /**
     * Parsed as AddVehicle, the same model addVehicle uses.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/save-home-terminal")
    Object saveHomeTerminal(@FieldMap HashMap<String, String> data, Continuation<? super Response<AddVehicle>> continuation);

    /**
     * Shares its AddVehicle reply model with saveHomeTerminal.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/add-vehicle")
    Object addVehicle(@FieldMap HashMap<String, String> data, Continuation<? super Response<AddVehicle>> continuation);

    /**
     * The reply is BcAddNewVehicleResponse, not the AddVehicle model used by addVehicle.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/get-vehicle-details")
    Object getVehicleDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcAddNewVehicleResponse>> continuation);

    /**
     * BcTrailerDetailsResponse is used only by this endpoint.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/get-trailer-details")
    Object getTrailerDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcTrailerDetailsResponse>> continuation);

    /**
     * The only call parsed into SaveProduction; getProductionDetails reads into SaveSOS instead.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s/add-production")
    Object addProduction(@FieldMap HashMap<String, String> data, Continuation<? super Response<SaveProduction>> continuation);

    /**
     * Targets the bare shift-start path with no sub-segment, while every other method in this
     * group appends one.
     */
    @FormUrlEncoded
    @POST("hos/b-c-shift-s-o-s")
    Object startShift(@FieldMap HashMap<String, String> data, Continuation<? super Response<StartShift>> continuation);

    /**
     * Parsed into BcFormAndMannerErrorResponse, the same model getFormAndMannerErrors returns.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/confirm-todays-wrap-time")
    Object confirmTodaysWrapTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcFormAndMannerErrorResponse>> continuation);

    /**
     * The only endpoint whose reply is BcCertifyLogResponse; certifyLog itself returns
     * LogViewResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/save-dotco-in-out-details")
    Object saveDotcoInOutDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcCertifyLogResponse>> continuation);

    /**
     * Shares BcFormAndMannerErrorResponse with confirmTodaysWrapTime.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/get-form-and-manner-errors")
    Object getFormAndMannerErrors(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcFormAndMannerErrorResponse>> continuation);

    /**
     * continueFormAndManner, continueDistanceSummary and getEndOfShift all parse into
     * BcEndOfShiftResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/continue-form-and-manner")
    Object continueFormAndManner(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEndOfShiftResponse>> continuation);

    /**
     * Uses the same BcEndOfShiftResponse model as continueFormAndManner.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/continue-distance-summary")
    Object continueDistanceSummary(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEndOfShiftResponse>> continuation);

    /**
     * LogViewResponse is the reply of six endpoints: this one, getTodaysLog, getLogView,
     * saveStatusUpdates, certifyDvir and deleteShift.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/certify-log")
    Object certifyLog(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * The bare end-of-shift path; the other end-of-shift calls each append a segment to it.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift")
    Object getEndOfShift(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEndOfShiftResponse>> continuation);

    /**
     * Parsed into CreateOffDutyLogs, the model createOffDutyLog also uses.
     */
    @FormUrlEncoded
    @POST("hos/b-c-end-of-shift/certify-bulk-off-duty-logs")
    Object certifyBulkOffDutyLogs(@FieldMap HashMap<String, String> data, Continuation<? super Response<CreateOffDutyLogs>> continuation);

    /**
     * A dashboard-group path sent as a form POST, whereas getDashboard and getCycleLimitDetails
     * send their map as GET query parameters.
     */
    @FormUrlEncoded
    @POST("hos/b-c-dashboard/get-todays-log")
    Object getTodaysLog(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * Uses the same vehicle-selection path as selectVehicleForDvirSelection, but Gson reads the
     * body into BcVehicleSelectionForMDResponse, so each caller sees only the fields its own model
     * declares.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/vehicle-selection")
    Object selectVehicleForManageDistance(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcVehicleSelectionForMDResponse>> continuation);

    /**
     * The only reader of BcGetOdometerReadingResponse; the odometer save calls return
     * BcPTIOptionResponse instead.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-ending-odometer")
    Object getEndingOdometer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcGetOdometerReadingResponse>> continuation);

    /**
     * The only endpoint parsed into BcSaveDVIRPostTripResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/post-trip-select-defect-reviewed")
    Object postTripSelectDefectReviewed(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveDVIRPostTripResponse>> continuation);

    /**
     * The reply shares BcManageVehicleTrailerResponse with manageVehicleTrailer.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/remove-vehicle")
    Object removeVehicle(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageVehicleTrailerResponse>> continuation);

    /**
     * The only endpoint parsed into BcSaveDVIRDefectResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-dvir-defects")
    Object saveDvirDefects(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveDVIRDefectResponse>> continuation);

    /**
     * The reply type BcOutOfSeriveResponse differs from BcSaveOutOfServiceResponse, which
     * savePtiOptions and saveOutOfServiceData use.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-out-of-service-details")
    Object getOutOfServiceDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcOutOfSeriveResponse>> continuation);

    /**
     * The only endpoint parsed into BcLogDetailsResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-log-details")
    Object getLogDetails(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcLogDetailsResponse>> continuation);

    // Get Vehicle Defect List
    @FormUrlEncoded
    @POST("hos/b-c-log-view/select-vehicle-for-dvir")
    Object selectVehicleForDvirList(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcVehicleDefectListResponse>> continuation);

    // Edit Todays Call Time
    @FormUrlEncoded
    @POST("hos/b-c-log-view/edit-todays-call-time")
    Object editTodaysCallTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEditTodaysCallResponse>> continuation);

    // Edit Todays Wrap Time
    @FormUrlEncoded
    @POST("hos/b-c-log-view/edit-todays-wrap-time")
    Object editTodaysWrapTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEditTodaysCallResponse>> continuation);

    /**
     * The bare log-view path, answered with the shared LogViewResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view")
    Object getLogView(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * BcSaveTodayCallTimeResponse is the reply model for this call, saveYesterdaysWrapTime and
     * saveTodaysWrapTime.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-todays-call-time")
    Object saveTodaysCallTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveTodayCallTimeResponse>> continuation);

    /**
     * Answered with LogViewResponse, the same model as getLogView.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-status-updates")
    Object saveStatusUpdates(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * Uses the same reply model as removeVehicle.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/remove-trailer")
    Object removeTrailer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageVehicleTrailerResponse>> continuation);

    /**
     * The only endpoint returning BcManageDistanceResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/select-distance")
    Object selectDistance(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageDistanceResponse>> continuation);

    /**
     * The only endpoint parsed into BcShiftDetailsResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-shift-details-screen")
    Object getShiftDetailsScreen(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcShiftDetailsResponse>> continuation);

    /**
     * The only endpoint parsed into BcDistanceConfirmationResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/select-vehicle-for-distance-confirmation")
    Object selectVehicleForDistanceConfirmation(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcDistanceConfirmationResponse>> continuation);

    /**
     * getDistanceSummary and saveDistance share BcDistanceSummaryResponse, so a save reply parses
     * the same way as the summary.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-distance-summary")
    Object getDistanceSummary(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcDistanceSummaryResponse>> continuation);

    /**
     * Uses the same model as getDistanceSummary.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-distance")
    Object saveDistance(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcDistanceSummaryResponse>> continuation);

    /**
     * Answered with LogViewResponse, like certifyLog.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/certify-dvir")
    Object certifyDvir(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * Shares BcProductionListResponse with removeProduction.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-remove-production")
    Object getRemoveProduction(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcProductionListResponse>> continuation);

    // Remove Production
    @FormUrlEncoded
    @POST("hos/b-c-log-view/remove-production")
    Object removeProduction(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcProductionListResponse>> continuation);

    // Save Starting Odometer
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-starting-odometer")
    Object saveStartingOdometer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcPTIOptionResponse>> continuation);

    /**
     * saveStartingOdometer, saveEndingOdometer and skipOdometer all parse into
     * BcPTIOptionResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-ending-odometer")
    Object saveEndingOdometer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcPTIOptionResponse>> continuation);

    /**
     * Uses the same BcPTIOptionResponse model as the two odometer saves.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/skip-odometer")
    Object skipOdometer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcPTIOptionResponse>> continuation);

    /**
     * Parsed into BcManageVehicleTrailerResponse, like removeVehicle and removeTrailer.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/update-vehicle")
    Object updateVehicle(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageVehicleTrailerResponse>> continuation);

    /**
     * Uses the same reply model as updateVehicle.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/update-trailer")
    Object updateTrailer(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcManageVehicleTrailerResponse>> continuation);

    /**
     * The reply model BcSaveOutOfServiceResponse is also returned by the multipart
     * saveOutOfServiceData.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-pti-options")
    Object savePtiOptions(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveOutOfServiceResponse>> continuation);

    /**
     * Parsed into BcSaveTodayCallTimeResponse, like saveTodaysCallTime.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-yesterdays-wrap-time")
    Object saveYesterdaysWrapTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveTodayCallTimeResponse>> continuation);

    /**
     * Shares BcEditTodaysCallResponse with editTodaysCallTime and editTodaysWrapTime.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/edit-yesterdays-wrap-time")
    Object editYesterdaysWrapTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEditTodaysCallResponse>> continuation);

    /**
     * The third endpoint that parses into BcSaveTodayCallTimeResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/save-todays-wrap-time")
    Object saveTodaysWrapTime(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcSaveTodayCallTimeResponse>> continuation);

    // Select Vehicle For DVIR Selection
    @FormUrlEncoded
    @POST("hos/b-c-log-view/vehicle-selection")
    Object selectVehicleForDvirSelection(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcVehicleSelectionForDVIRResponse>> continuation);
    // Get Vehicle Defect List
    @FormUrlEncoded
    @POST("hos/b-c-log-view/select-vehicle-for-dvir")
    Object getVehicleDefectList(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcVehicleDefectListResponse>> continuation);

    /**
     * The only endpoint parsed into BcChangeStatusResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/get-status-icons")
    Object getStatusIcons(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcChangeStatusResponse>> continuation);

    /**
     * Returns a Call instead of suspending, so nothing is sent until the caller invokes execute()
     * or enqueue(). A Call can run only once, so a retry needs clone().
     */
    @GET("hos/b-c-dashboard")
    Call<DashboardResponse> getDashboard(@QueryMap HashMap<String, String> data);

    /**
     * A GET, so the map entries are appended to the URL as query parameters rather than sent as a
     * form body; it is still a suspend call.
     */
    @GET("hos/b-c-dashboard/get-cycle-limit-details")
    Object getCycleLimitDetails(@QueryMap HashMap<String, String> data, Continuation<? super Response<CycleLimitDetails>> continuation);

    @Multipart
    @POST("hos/b-c-log-view/save-out-of-service-data")
    Object saveOutOfServiceData(@PartMap Map<String, RequestBody> partMap,
                                @Part List<MultipartBody.Part> files,
                                Continuation<? super Response<BcSaveOutOfServiceResponse>> continuation);

    /**
     * Deleting a shift is answered with LogViewResponse.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/delete-shift")
    Object deleteShift(@FieldMap HashMap<String, String> data, Continuation<? super Response<LogViewResponse>> continuation);

    /**
     * The reply is BcEndShiftResponse, a different model from the BcEndOfShiftResponse used by the
     * end-of-shift group.
     */
    @FormUrlEncoded
    @POST("hos/b-c-log-view/end-shift")
    Object endShift(@FieldMap HashMap<String, String> data, Continuation<? super Response<BcEndShiftResponse>> continuation);
}
