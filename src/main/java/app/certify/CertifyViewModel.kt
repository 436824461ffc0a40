/*
 * Wraps six repository calls into LiveData streams of Resource states for the UI, each passing the
 * caller's string map on unchanged. Every method builds its own liveData block on the IO
 * dispatcher, so nothing runs until an observer attaches, and each call makes a new request. Each
 * stream emits loading first, then one success or error unless the block is cancelled. HTTP
 * failures become an error carrying the status code as text, thrown exceptions become an error
 * carrying their message, and coroutine cancellation is rethrown so the builder can stop the
 * block. The class keeps no state besides the repository.
 */
package app.certify

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.certitylog.BcCertifyLogResponse
import com.velravia.mapp.ixletro.model.createoffdutylogs.CreateOffDutyLogs
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse
import com.velravia.mapp.ixletro.model.logview.LogViewResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

class CertifyViewModel(private val repository: LogsRepository) :
    ViewModel() {
    /**
     * Forwards the map to fetchEndOfShiftRecord. The declared return type is nullable, but the
     * method always returns a new LiveData.
     */
    fun bcContinueStep(map: HashMap<String, String>): LiveData<Resource<BcEndOfShiftResponse?>?>? {
        // liveData runs this block once the result has an active observer and may cancel it after
        // all observers leave. Calling the method twice gives two separate requests.
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchEndOfShiftRecord(map)
                // Both checks are needed: a 2xx reply with an empty body, such as 204, fails the
                // second test and lands in the error branch as "204".
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()))
                } else {
                    // The error text is only the numeric status, so a 401 becomes "401"; the body
                    // of the failed response is not read.
                    emit(Resource.error(response.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                // Other exceptions from the repository are caught below and reach observers as an
                // error Resource too; cancellation is passed on.
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                // Rethrowing keeps cancellation of the liveData scope working; swallowing it would
                // let the block go on emitting after it has been cancelled.
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }

    /**
     * Calls repository.certifyLog with the map, and a success carries the certify-log response.
     */
    fun saveInOutDetails(map: HashMap<String, String>): LiveData<Resource<BcCertifyLogResponse?>?>? {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val certifyLogResponse = repository.certifyLog(map)
                if (certifyLogResponse.isSuccessful && certifyLogResponse.body() != null) {
                    emit(Resource.success(certifyLogResponse.body()))
                } else {
                    emit(Resource.error(certifyLogResponse.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }

    /**
     * Uses fetchLogViewSummary, while certifyLog below uses fetchLogViewDetail; both produce the
     * same response type.
     */
    fun certifyDvir(map: HashMap<String, String>): LiveData<Resource<LogViewResponse?>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val logViewResponse = repository.fetchLogViewSummary(map)
                if (logViewResponse.isSuccessful && logViewResponse.body() != null) {
                    emit(Resource.success(logViewResponse.body()))
                } else {
                    emit(Resource.error(logViewResponse.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }

    /**
     * Same flow and result type as certifyDvir, but against the detail call.
     */
    fun certifyLog(map: HashMap<String, String>): LiveData<Resource<LogViewResponse?>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val logViewResponse = repository.fetchLogViewDetail(map)
                if (logViewResponse.isSuccessful && logViewResponse.body() != null) {
                    emit(Resource.success(logViewResponse.body()))
                } else {
                    emit(Resource.error(logViewResponse.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }


    /**
     * Forwards to createOffDutyLogs. The local below is named logViewResponse but holds the
     * off-duty result.
     */
    fun offDutyCertifyLog(map: HashMap<String, String>): LiveData<Resource<CreateOffDutyLogs?>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val logViewResponse = repository.createOffDutyLogs(map)
                if (logViewResponse.isSuccessful && logViewResponse.body() != null) {
                    emit(Resource.success(logViewResponse.body()))
                } else {
                    emit(Resource.error(logViewResponse.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }

    /**
     * Has the same result type as bcContinueStep but calls fetchEndOfShift rather than
     * fetchEndOfShiftRecord, so the two methods reach different repository calls.
     */
    fun continueDistanceSummary(map: HashMap<String, String>): LiveData<Resource<BcEndOfShiftResponse?>?>? {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchEndOfShift(map)
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()))
                } else {
                    emit(Resource.error(response.code().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                // A NoConnectionException gets the same treatment as the general catch below: its
                // message goes into an error Resource.
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }
}
