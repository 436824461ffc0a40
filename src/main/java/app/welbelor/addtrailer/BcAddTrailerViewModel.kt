/*
 * Wraps four trailer-related repository requests as LiveData streams of Resource states for a UI
 * layer to observe. Each public method passes its map unchanged to one repository call inside a
 * liveData builder on Dispatchers.IO. The builder first emits loading, then success with the
 * response body or error with a message. A call creates a fresh LiveData and starts no work until
 * that LiveData is observed, so calling a method again issues a new request.
 */
package app.welbelor.addtrailer

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor.NoConnectionException
import app.api.Resource
import com.velravia.mapp.ixletro.model.fourteendaycheck.FourteenDayCheck
import com.velravia.mapp.ixletro.model.managevehicltrailer.BcManageVehicleTrailerResponse
import com.velravia.mapp.ixletro.model.previousstep.PreviousStep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The repository is the only state, shared by all four methods; nothing caches results between
 * calls.
 */
class BcAddTrailerViewModel(private val repository: LogsRepository) : ViewModel() {

    /**
     * Sends the map through repository.fourteenDayCheck and returns the stream loading →
     * success(body) or loading → error(message).
     */
    fun bcAddTrailer(map: HashMap<String, String>): LiveData<Resource<FourteenDayCheck>> = liveData(Dispatchers.IO) {
        try {
            // Logs the thread name at error level before and after the request, which shows that
            // the work runs on an IO worker rather than the main thread.
            Log.e("Dispatchers 1", Thread.currentThread().name)
            emit(Resource.loading())
            val response = repository.fourteenDayCheck(map)
            // A 2xx response with a null body still counts as an error, so success is never
            // emitted with null data.
            if (response.isSuccessful && response.body() != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(data = response.body()))
            } else emit(Resource.error(message = "${response.message()}"))
        } catch (exception: NoConnectionException) {
            // Other exceptions from the repository are caught below; cancellation is passed on.
            emit(Resource.error(message = exception.localizedMessage))
        } catch (exception: Exception) {
            // Rethrowing lets the liveData builder cancel cleanly when observers leave, instead of
            // turning cancellation into an error state.
            if (exception is CancellationException) throw exception
            emit(Resource.error(message = exception.localizedMessage))
        }
    }

    /**
     * Same flow as bcAddTrailer, but it calls fetchPreviousStep and yields PreviousStep data.
     */
    fun bcGetPreviousStep(map: HashMap<String, String>): LiveData<Resource<PreviousStep>> = liveData(Dispatchers.IO) {
        try {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            emit(Resource.loading())
            val response = repository.fetchPreviousStep(map)
            if (response.isSuccessful && response.body() != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(data = response.body()))
            } else emit(Resource.error(message = "${response.message()}"))
        } catch (exception: NoConnectionException) {
            emit(Resource.error(message = exception.localizedMessage))
        } catch (exception: Exception) {
            if (exception is CancellationException) throw exception
            emit(Resource.error(message = exception.localizedMessage))
        }
    }

    /**
     * Uses fetchFourteenDayCheck, a different repository method from bcAddTrailer's
     * fourteenDayCheck, though both yield FourteenDayCheck.
     */
    fun bcSkipTrailer(map: HashMap<String, String>): LiveData<Resource<FourteenDayCheck>> = liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchFourteenDayCheck(map)
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(data = response.body()))
                } else emit(Resource.error(message = "${response.message()}"))
            } catch (exception: NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                emit(Resource.error(message = exception.localizedMessage))
            }
        }

    /**
     * Calls fetchVehicleTrailerStatus and yields BcManageVehicleTrailerResponse; it has no thread
     * logging, unlike the first two methods.
     */
    fun bcUpdateTrailer(map: HashMap<String, String>): LiveData<Resource<BcManageVehicleTrailerResponse>> = liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchVehicleTrailerStatus(map)
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(data = response.body()))
                } else emit(Resource.error(message = "${response.message()}"))
            } catch (exception: NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: Exception) {
                if (exception is CancellationException) throw exception
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
}
