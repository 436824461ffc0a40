/*
 * Wraps each repository call in a LiveData so a screen can observe one request through a Resource
 * value. Every public method builds a new liveData block on the IO dispatcher that emits a loading
 * state, awaits one repository call with the caller's map, and then emits either success with the
 * response body or an error. The only shared state is the injected repository, so calls do not
 * depend on one another or on call order, and nothing is cached between calls. The block runs only
 * while its LiveData has an active observer, so a caller must observe the returned instance to
 * start the request.
 */
package app.ixletro.currentshiftlogview

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor.NoConnectionException
import app.api.Resource
import com.velravia.mapp.ixletro.model.changestatus.BcChangeStatusResponse
import com.velravia.mapp.ixletro.model.endofshift.BcEndOfShiftResponse
import com.velravia.mapp.ixletro.model.endshift.BcEndShiftResponse
import com.velravia.mapp.ixletro.model.formandmannererror.BcFormAndMannerErrorResponse
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse
import com.velravia.mapp.ixletro.model.logview.LogViewResponse
import com.velravia.mapp.ixletro.model.shiftdetails.BcShiftDetailsResponse
import com.velravia.mapp.ixletro.model.sos.StartShift
import com.velravia.mapp.ixletro.model.vehicleselectionfordvir.BcVehicleSelectionForDVIRResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The repository is the single source of every result here; each method maps one-to-one onto one
 * repository function, passing the map through unchanged.
 */
class CurrentShiftLogViewViewModel(private val repository: LogsRepository
) : ViewModel() {

    /**
     * Each call returns a fresh LiveData, so calling it twice sends two requests and the observer
     * of the first never sees results of the second.
     */
    fun bcChangeStatus(map: HashMap<String, String>): LiveData<Resource<BcChangeStatusResponse>> = liveData(Dispatchers.IO) {
        try {
            // Loading carries no data, so an observer cannot show earlier results from this stream
            // while the request is in flight.
            emit(Resource.loading(data = null))
            val res = repository.changeStatus(map)
            // A successful status with an empty body is treated as an error, so success always
            // carries a non-null body.
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                // The error text comes from the response message rather than its body, so any
                // server-supplied error detail in the body is not passed on.
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            // A missing connection gets its own branch but produces the same kind of error state
            // as any other exception; localizedMessage may be null, and Resource.error receives it
            // as is.
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            // Cancellation is rethrown so that stopping the liveData block, for example when the
            // observer goes away, ends the coroutine instead of being reported as an error and
            // followed by a late emit.
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Deleting a shift yields a LogViewResponse, the same type bcGetLogView returns, so one
     * observer path can render either result.
     */
    fun bcDeleteShift(map: HashMap<String, String>): LiveData<Resource<LogViewResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.deleteShift(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * bcEndOfShift asks fetchEndOfShiftStatus, while bcEndShift below asks fetchEndShift; the two
     * return different response types.
     */
    fun bcEndOfShift(map: HashMap<String, String>): LiveData<Resource<BcEndOfShiftResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchEndOfShiftStatus(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    fun bcEndShift(map: HashMap<String, String>): LiveData<Resource<BcEndShiftResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchEndShift(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Despite its name this method calls startShift and yields a StartShift body.
     */
    fun bcGetBcSOS(map: HashMap<String, String>): LiveData<Resource<StartShift>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.startShift(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Form-and-manner error details share their response type with bcGetTodayWrapConfirm, though
     * each reads a different repository endpoint.
     */
    fun bcGetFormAndMannerErrorDetails(map: HashMap<String, String>): LiveData<Resource<BcFormAndMannerErrorResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchFormAndMannerError(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * The map is forwarded unchanged; whatever keys the log-details request needs must already be
     * in it.
     */
    fun bcGetLogDetails(map: HashMap<String, String>): LiveData<Resource<BcLogDetailsResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchLogDetails(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Shares its result type with bcDeleteShift, so an observer can treat a refreshed view and a
     * post-delete view alike.
     */
    fun bcGetLogView(map: HashMap<String, String>): LiveData<Resource<LogViewResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchLogView(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Same loading, success and error sequence as the other methods; only the repository call and
     * the body type differ.
     */
    fun bcGetShiftDetails(map: HashMap<String, String>): LiveData<Resource<BcShiftDetailsResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchShiftDetails(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Calls fetchFormAndMannerErrorSummary but emits a BcFormAndMannerErrorResponse, the same body
     * type as the detailed form-and-manner call.
     */
    fun bcGetTodayWrapConfirm(map: HashMap<String, String>): LiveData<Resource<BcFormAndMannerErrorResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchFormAndMannerErrorSummary(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Starting a pre-trip inspection here only fetches the vehicle selection data via
     * fetchVehicleSelectionForDvir; nothing else is sent or stored.
     */
    fun bcStartDVIRPreTrip(map: HashMap<String, String>): LiveData<Resource<BcVehicleSelectionForDVIRResponse>> = liveData(Dispatchers.IO) {
        try {
            emit(Resource.loading(data = null))
            val res = repository.fetchVehicleSelectionForDvir(map)
            if (res.isSuccessful && res.body() != null) {
                emit(Resource.success(res.body()))
            } else {
                emit(Resource.error(res.message().toString()))
            }
        } catch (e: NoConnectionException) {
            // As in every method, a lost connection yields an error state rather than a crash, and
            // the observer receives exactly two values: loading, then one result.
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }
}
