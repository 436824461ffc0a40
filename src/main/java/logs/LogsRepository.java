/*
 * Wraps a Retrofit ApiService so that Java callers can reach its Kotlin-style endpoints. Each
 * public method forwards its arguments and Continuation unchanged to one service method and
 * returns that call's Object. As with any Kotlin suspend function called from Java, that Object is
 * either the finished Response or the suspension marker, and in the second case the Response
 * arrives later through the Continuation. The service is built once in the constructor and shared
 * by every call, and the class keeps no other state, so it imposes no order between calls. Method
 * names often differ from the endpoint they reach, so go by the service call and response type,
 * not the method name.
 */
package logs;

import android.content.Context;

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

import app.api.ApiService;
import app.api.NetworkModule;

import retrofit2.Response;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import kotlin.coroutines.Continuation;

public final class LogsRepository {

    /**
     * Set only in the constructor and used by every method below.
     */
    private final ApiService service;

    /**
     * The Context and the false flag go straight to NetworkModule.INSTANCE.buildRetrofit, which
     * decides what the flag selects. Because the service is created here, a failure in
     * buildRetrofit or create surfaces when the repository is constructed, not on the first
     * request.
     */
    public LogsRepository(Context context) {
        this.service = NetworkModule.INSTANCE
                .buildRetrofit(context, false)
                .create(ApiService.class);
    }

    /**
     * Params maps go to the service as given. This class neither copies nor checks them, so empty
     * maps and missing keys are not caught here. This call shares BcFormAndMannerErrorResponse
     * with fetchFormAndMannerErrorSummary, which calls confirmTodaysWrapTime instead.
     */
    public Object fetchFormAndMannerError(HashMap<String, String> params,
                                          Continuation<? super Response<BcFormAndMannerErrorResponse>> cont) {
        return service.getFormAndMannerErrors(params, cont);
    }

    /**
     * One of five methods typed BcManageVehicleTrailerResponse, each on a different call:
     * manageVehicleTrailer here, then removeTrailer, updateTrailer, removeVehicle and
     * updateVehicle in updateVehicleTrailer, fetchVehicleTrailerStatus, fetchVehicleTrailerHistory
     * and fetchVehicleTrailerList.
     */
    public Object fetchManageVehicleTrailer(HashMap<String, String> params,
                                            Continuation<? super Response<BcManageVehicleTrailerResponse>> cont) {
        return service.manageVehicleTrailer(params, cont);
    }

    /**
     * The only source of BcLogDetailsResponse in this class.
     */
    public Object fetchLogDetails(HashMap<String, String> params,
                                  Continuation<? super Response<BcLogDetailsResponse>> cont) {
        return service.getLogDetails(params, cont);
    }

    /**
     * Seven methods return LogViewResponse, through six calls: getLogView, getTodaysLog,
     * saveStatusUpdates, certifyDvir, certifyLog and deleteShift (used by fetchLogViewHistory and
     * deleteShift). The response type alone therefore does not identify the request.
     */
    public Object fetchLogView(HashMap<String, String> params,
                               Continuation<? super Response<LogViewResponse>> cont) {
        return service.getLogView(params, cont);
    }

    /**
     * Reads through getEndingOdometer; the starting and ending odometer saves are reached through
     * fetchPtiOptionsResult and fetchPtiOption instead.
     */
    public Object fetchOdometerReading(HashMap<String, String> params,
                                       Continuation<? super Response<BcGetOdometerReadingResponse>> cont) {
        return service.getEndingOdometer(params, cont);
    }

    /**
     * Returns BcOutOfSeriveResponse, a different type from the BcSaveOutOfServiceResponse that
     * saveOutOfService and submitOutOfService return.
     */
    public Object fetchOutOfService(HashMap<String, String> params,
                                    Continuation<? super Response<BcOutOfSeriveResponse>> cont) {
        return service.getOutOfServiceDetails(params, cont);
    }

    /**
     * The only method returning PreviousStep.
     */
    public Object fetchPreviousStep(HashMap<String, String> params,
                                    Continuation<? super Response<PreviousStep>> cont) {
        return service.getPreviousStep(params, cont);
    }

    /**
     * The only source of BcShiftDetailsResponse; startShift and fetchEndShift each return their
     * own types.
     */
    public Object fetchShiftDetails(HashMap<String, String> params,
                                    Continuation<? super Response<BcShiftDetailsResponse>> cont) {
        return service.getShiftDetailsScreen(params, cont);
    }

    /**
     * Reads today's log through getTodaysLog; fetchLogViewHistory is the one wired to deleteShift,
     * despite the similar name.
     */
    public Object fetchLogHistory(HashMap<String, String> params,
                                  Continuation<? super Response<LogViewResponse>> cont) {
        return service.getTodaysLog(params, cont);
    }

    /**
     * The request goes to confirmTodaysWrapTime; the other wrap-time calls are spread across
     * saveTodayCallTimeRecord, saveTodayCallTimeStatus, fetchEditTodaysCall and
     * fetchEditTodaysCallList.
     */
    public Object fetchFormAndMannerErrorSummary(HashMap<String, String> params,
                                                 Continuation<? super Response<BcFormAndMannerErrorResponse>> cont) {
        return service.confirmTodaysWrapTime(params, cont);
    }

    public Object fetchTrailerDetails(HashMap<String, String> params,
                                      Continuation<? super Response<BcTrailerDetailsResponse>> cont) {
        return service.getTrailerDetails(params, cont);
    }

    /**
     * BcVehicleDefectListResponse also comes from fetchVehicleDefectListRecord, which calls
     * selectVehicleForDvirList.
     */
    public Object fetchVehicleDefectList(HashMap<String, String> params,
                                         Continuation<? super Response<BcVehicleDefectListResponse>> cont) {
        return service.getVehicleDefectList(params, cont);
    }

    /**
     * Calls selectDistance; the other distance calls are saveDistance in fetchDistanceSummary,
     * getDistanceSummary in fetchDistanceSummaryRecord, and selectVehicleForDistanceConfirmation
     * in fetchDistanceConfirmation.
     */
    public Object fetchManageDistance(HashMap<String, String> params,
                                      Continuation<? super Response<BcManageDistanceResponse>> cont) {
        return service.selectDistance(params, cont);
    }

    /**
     * CreateOffDutyLogs comes from certifyBulkOffDutyLogs here and from createOffDutyLog in
     * createOffDutyLogsRecord, so choose by endpoint when changing either.
     */
    public Object createOffDutyLogs(HashMap<String, String> params,
                                    Continuation<? super Response<CreateOffDutyLogs>> cont) {
        return service.certifyBulkOffDutyLogs(params, cont);
    }

    /**
     * One of three SaveSOS methods, each on an unrelated call: getPrevShiftOffDutyDay here,
     * saveCallTimeAndLocation in saveSos, and getProductionDetails in fetchSaveSosRecord.
     */
    public Object fetchSaveSos(HashMap<String, String> params,
                               Continuation<? super Response<SaveSOS>> cont) {
        return service.getPrevShiftOffDutyDay(params, cont);
    }

    /**
     * Calls removeProduction; fetchProductionListRecord returns the same type from
     * getRemoveProduction, and saveProduction adds through addProduction.
     */
    public Object fetchProductionList(HashMap<String, String> params,
                                      Continuation<? super Response<BcProductionListResponse>> cont) {
        return service.removeProduction(params, cont);
    }

    /**
     * Reaches removeTrailer; the service's updateTrailer is reached through
     * fetchVehicleTrailerStatus.
     */
    public Object updateVehicleTrailer(HashMap<String, String> params,
                                       Continuation<? super Response<BcManageVehicleTrailerResponse>> cont) {
        return service.removeTrailer(params, cont);
    }

    /**
     * BcPTIOptionResponse comes from three odometer calls: saveEndingOdometer here,
     * saveStartingOdometer in fetchPtiOptionsResult, and skipOdometer in fetchPtiOptionRecord.
     * savePtiOptions itself is reached through saveOutOfService.
     */
    public Object fetchPtiOption(HashMap<String, String> params,
                                 Continuation<? super Response<BcPTIOptionResponse>> cont) {
        return service.saveEndingOdometer(params, cont);
    }

    /**
     * Calls saveHomeTerminal; the service's addVehicle endpoint is reached through
     * addVehicleRecord, which shares the AddVehicle response type.
     */
    public Object addVehicle(HashMap<String, String> params,
                             Continuation<? super Response<AddVehicle>> cont) {
        return service.saveHomeTerminal(params, cont);
    }

    /**
     * Calls saveDotcoInOutDetails; the service's certifyLog endpoint is reached through
     * fetchLogViewDetail and answers with LogViewResponse, not BcCertifyLogResponse.
     */
    public Object certifyLog(HashMap<String, String> params,
                             Continuation<? super Response<BcCertifyLogResponse>> cont) {
        return service.saveDotcoInOutDetails(params, cont);
    }

    /**
     * Sends the string map to savePtiOptions; submitOutOfService is the multipart path, to
     * saveOutOfServiceData, with the same response type.
     */
    public Object saveOutOfService(HashMap<String, String> params,
                                   Continuation<? super Response<BcSaveOutOfServiceResponse>> cont) {
        return service.savePtiOptions(params, cont);
    }

    public Object saveSos(HashMap<String, String> params,
                          Continuation<? super Response<SaveSOS>> cont) {
        return service.saveCallTimeAndLocation(params, cont);
    }

    public Object fetchPtiOptionsResult(HashMap<String, String> params,
                                        Continuation<? super Response<BcPTIOptionResponse>> cont) {
        return service.saveStartingOdometer(params, cont);
    }

    /**
     * Three methods share BcSaveTodayCallTimeResponse. Going by the endpoints they call, this one
     * saves today's call time, saveTodayCallTimeRecord saves today's wrap time and
     * saveTodayCallTimeStatus saves yesterday's wrap time.
     */
    public Object saveTodayCallTime(HashMap<String, String> params,
                                    Continuation<? super Response<BcSaveTodayCallTimeResponse>> cont) {
        return service.saveTodaysCallTime(params, cont);
    }

    public Object saveTodayCallTimeRecord(HashMap<String, String> params,
                                          Continuation<? super Response<BcSaveTodayCallTimeResponse>> cont) {
        return service.saveTodaysWrapTime(params, cont);
    }

    public Object fetchSaveSosRecord(HashMap<String, String> params,
                                     Continuation<? super Response<SaveSOS>> cont) {
        return service.getProductionDetails(params, cont);
    }

    /**
     * Posts through saveStatusUpdates yet returns LogViewResponse like the log reads, so the
     * caller handles the same response type after an update.
     */
    public Object fetchLogViewRecord(HashMap<String, String> params,
                                     Continuation<? super Response<LogViewResponse>> cont) {
        return service.saveStatusUpdates(params, cont);
    }

    /**
     * Calls getVehicleDetails; BcAddNewVehicleResponse has no other source here.
     */
    public Object addNewVehicle(HashMap<String, String> params,
                                Continuation<? super Response<BcAddNewVehicleResponse>> cont) {
        return service.getVehicleDetails(params, cont);
    }

    public Object saveTodayCallTimeStatus(HashMap<String, String> params,
                                          Continuation<? super Response<BcSaveTodayCallTimeResponse>> cont) {
        return service.saveYesterdaysWrapTime(params, cont);
    }

    /**
     * The only method returning SaveProduction; additions go through addProduction, while removals
     * go through fetchProductionList.
     */
    public Object saveProduction(HashMap<String, String> params,
                                 Continuation<? super Response<SaveProduction>> cont) {
        return service.addProduction(params, cont);
    }

    public Object fetchPtiOptionRecord(HashMap<String, String> params,
                                       Continuation<? super Response<BcPTIOptionResponse>> cont) {
        return service.skipOdometer(params, cont);
    }

    /**
     * FourteenDayCheck comes from three add and skip calls: addTrailer here, skipTrailer in
     * fetchFourteenDayCheck, and skipVehicle in fetchFourteenDayCheckRecord.
     */
    public Object fourteenDayCheck(HashMap<String, String> params,
                                   Continuation<? super Response<FourteenDayCheck>> cont) {
        return service.addTrailer(params, cont);
    }

    public Object fetchFourteenDayCheck(HashMap<String, String> params,
                                        Continuation<? super Response<FourteenDayCheck>> cont) {
        return service.skipTrailer(params, cont);
    }

    public Object addVehicleRecord(HashMap<String, String> params,
                                   Continuation<? super Response<AddVehicle>> cont) {
        return service.addVehicle(params, cont);
    }

    public Object fetchFourteenDayCheckRecord(HashMap<String, String> params,
                                              Continuation<? super Response<FourteenDayCheck>> cont) {
        return service.skipVehicle(params, cont);
    }

    /**
     * Calls certifyDvir; the DVIR defect saves use saveDvirDefect and fetchSaveDvirPostTrip
     * instead.
     */
    public Object fetchLogViewSummary(HashMap<String, String> params,
                                      Continuation<? super Response<LogViewResponse>> cont) {
        return service.certifyDvir(params, cont);
    }

    public Object fetchVehicleTrailerStatus(HashMap<String, String> params,
                                            Continuation<? super Response<BcManageVehicleTrailerResponse>> cont) {
        return service.updateTrailer(params, cont);
    }

    public Object fetchLogViewDetail(HashMap<String, String> params,
                                     Continuation<? super Response<LogViewResponse>> cont) {
        return service.certifyLog(params, cont);
    }

    /**
     * Vehicle selection is split by flow: selectVehicleForManageDistance here,
     * selectVehicleForDvirSelection in fetchVehicleSelectionForDvir, selectVehicleForDvirList in
     * fetchVehicleDefectListRecord, and selectVehicleForDistanceConfirmation in
     * fetchDistanceConfirmation.
     */
    public Object fetchVehicleSelectionForMd(HashMap<String, String> params,
                                             Continuation<? super Response<BcVehicleSelectionForMDResponse>> cont) {
        return service.selectVehicleForManageDistance(params, cont);
    }

    /**
     * Calls getStatusIcons; the status update endpoint, saveStatusUpdates, is reached through
     * fetchLogViewRecord.
     */
    public Object changeStatus(HashMap<String, String> params,
                               Continuation<? super Response<BcChangeStatusResponse>> cont) {
        return service.getStatusIcons(params, cont);
    }

    /**
     * StartShift is returned only here; fetchEndShift and the three BcEndOfShiftResponse methods
     * cover the end of a shift.
     */
    public Object startShift(HashMap<String, String> params,
                             Continuation<? super Response<StartShift>> cont) {
        return service.startShift(params, cont);
    }

    /**
     * BcEndOfShiftResponse comes from continueDistanceSummary here, continueFormAndManner in
     * fetchEndOfShiftRecord, and getEndOfShift in fetchEndOfShiftStatus.
     */
    public Object fetchEndOfShift(HashMap<String, String> params,
                                  Continuation<? super Response<BcEndOfShiftResponse>> cont) {
        return service.continueDistanceSummary(params, cont);
    }

    public Object fetchProductionListRecord(HashMap<String, String> params,
                                            Continuation<? super Response<BcProductionListResponse>> cont) {
        return service.getRemoveProduction(params, cont);
    }

    public Object fetchEndOfShiftRecord(HashMap<String, String> params,
                                        Continuation<? super Response<BcEndOfShiftResponse>> cont) {
        return service.continueFormAndManner(params, cont);
    }

    /**
     * This is the only method without a string params map. The requestParts values are RequestBody and
     * the images are MultipartBody.Part items, and both are forwarded unchanged in that order. An empty
     * images list is passed through as is.
     */
    public Object submitOutOfService(HashMap<String, RequestBody> requestParts,
                                     List<MultipartBody.Part> images,
                                     Continuation<? super Response<BcSaveOutOfServiceResponse>> cont) {
        return service.saveOutOfServiceData(requestParts, images, cont);
    }

    public Object createOffDutyLogsRecord(HashMap<String, String> params,
                                          Continuation<? super Response<CreateOffDutyLogs>> cont) {
        return service.createOffDutyLog(params, cont);
    }

    public Object fetchCycleLimitDetails(HashMap<String, String> params,
                                         Continuation<? super Response<CycleLimitDetails>> cont) {
        return service.getCycleLimitDetails(params, cont);
    }

    public Object fetchVehicleSelectionForDvir(HashMap<String, String> params,
                                               Continuation<? super Response<BcVehicleSelectionForDVIRResponse>> cont) {
        return service.selectVehicleForDvirSelection(params, cont);
    }

    /**
     * Identical to deleteShift at the end of the class: both send the map to service.deleteShift,
     * so removing one still leaves that request reachable through the other.
     */
    public Object fetchLogViewHistory(HashMap<String, String> params,
                                      Continuation<? super Response<LogViewResponse>> cont) {
        return service.deleteShift(params, cont);
    }

    /**
     * Calls removeVehicle; vehicle updates go through fetchVehicleTrailerList (updateVehicle) and
     * additions through addVehicleRecord (addVehicle).
     */
    public Object fetchVehicleTrailerHistory(HashMap<String, String> params,
                                             Continuation<? super Response<BcManageVehicleTrailerResponse>> cont) {
        return service.removeVehicle(params, cont);
    }

    public Object fetchDistanceConfirmation(HashMap<String, String> params,
                                            Continuation<? super Response<BcDistanceConfirmationResponse>> cont) {
        return service.selectVehicleForDistanceConfirmation(params, cont);
    }

    public Object fetchDistanceSummary(HashMap<String, String> params,
                                       Continuation<? super Response<BcDistanceSummaryResponse>> cont) {
        return service.saveDistance(params, cont);
    }

    /**
     * BcEditTodaysCallResponse comes from editTodaysWrapTime here, editTodaysCallTime in
     * editTodaysCall, and editYesterdaysWrapTime in fetchEditTodaysCallList.
     */
    public Object fetchEditTodaysCall(HashMap<String, String> params,
                                      Continuation<? super Response<BcEditTodaysCallResponse>> cont) {
        return service.editTodaysWrapTime(params, cont);
    }

    public Object editTodaysCall(HashMap<String, String> params,
                                 Continuation<? super Response<BcEditTodaysCallResponse>> cont) {
        return service.editTodaysCallTime(params, cont);
    }

    public Object fetchVehicleTrailerList(HashMap<String, String> params,
                                          Continuation<? super Response<BcManageVehicleTrailerResponse>> cont) {
        return service.updateVehicle(params, cont);
    }

    public Object fetchEditTodaysCallList(HashMap<String, String> params,
                                          Continuation<? super Response<BcEditTodaysCallResponse>> cont) {
        return service.editYesterdaysWrapTime(params, cont);
    }

    public Object fetchEndOfShiftStatus(HashMap<String, String> params,
                                        Continuation<? super Response<BcEndOfShiftResponse>> cont) {
        return service.getEndOfShift(params, cont);
    }

    /**
     * The only source of BcEndShiftResponse; endShift is a separate call from getEndOfShift and
     * the continue calls that return BcEndOfShiftResponse.
     */
    public Object fetchEndShift(HashMap<String, String> params,
                                Continuation<? super Response<BcEndShiftResponse>> cont) {
        return service.endShift(params, cont);
    }

    public Object fetchVehicleDefectListRecord(HashMap<String, String> params,
                                               Continuation<? super Response<BcVehicleDefectListResponse>> cont) {
        return service.selectVehicleForDvirList(params, cont);
    }

    /**
     * Calls postTripSelectDefectReviewed; BcSaveDVIRPostTripResponse has no other source.
     */
    public Object fetchSaveDvirPostTrip(HashMap<String, String> params,
                                        Continuation<? super Response<BcSaveDVIRPostTripResponse>> cont) {
        return service.postTripSelectDefectReviewed(params, cont);
    }

    public Object fetchDistanceSummaryRecord(HashMap<String, String> params,
                                             Continuation<? super Response<BcDistanceSummaryResponse>> cont) {
        return service.getDistanceSummary(params, cont);
    }

    /**
     * The only method producing BcSaveDVIRDefectResponse.
     */
    public Object saveDvirDefect(HashMap<String, String> params,
                                 Continuation<? super Response<BcSaveDVIRDefectResponse>> cont) {
        return service.saveDvirDefects(params, cont);
    }

    public Object deleteShift(HashMap<String, String> params,
                              Continuation<? super Response<LogViewResponse>> cont) {
        return service.deleteShift(params, cont);
    }
}
