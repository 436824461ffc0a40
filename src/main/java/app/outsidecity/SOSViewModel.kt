/*
 * Turns three LogsRepository requests into LiveData streams of Resource states for the UI. Each
 * method wraps one request in a liveData builder on the IO dispatcher and emits loading, then
 * either success with the response body or an error. The error holds the HTTP status code or the
 * exception's message. The methods share no state; the repository is their only dependency.
 */
package app.outsidecity

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS
import com.velravia.mapp.ixletro.model.sos.StartShift
import app.api.AuthInterceptor.NoConnectionException
import app.api.Resource
import logs.LogsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

/**
 * Nothing is cached here, so a caller that needs the result again must keep the returned LiveData
 * rather than call the method anew.
 */
class SOSViewModel (private val repository: LogsRepository) : ViewModel() {

    init {
        MutableLiveData<Any>()
    }

    /**
     * Each call returns a new LiveData whose block runs once it is observed, so every call sends
     * its own request: loading first, then success or error.
     */
    fun getStartOfShift(map: HashMap<String, String>): LiveData<Resource<StartShift>> =
        liveData (Dispatchers.IO) {
            // Logs at error level which thread runs the block, an IO worker rather than the main
            // thread.
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())

                val response = repository.startShift(map)
                // A failed status or empty body becomes an error carrying the status code, e.g. a
                // 200 reply without a body gives error "200".
                if (response.isSuccessful && response.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(response.body()))
                } else {
                    emit(Resource.error(response.code().toString()))
                }
            } catch (e: NoConnectionException) {
                // Caught before the general branch, yet it sends the same thing: the localized
                // message, which may be null.
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                // Rethrowing lets the builder finish cancelling when it is stopped; catching it
                // would report cancellation as an error.
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }

    /**
     * Follows the same loading, then success or error, sequence as getStartOfShift, but sends the
     * map to repository.saveSos.
     */
    fun getSaveSOS(map: HashMap<String, String>): LiveData<Resource<SaveSOS>> = liveData (Dispatchers.IO) {
        try {
            emit(Resource.loading())
            val response = repository.saveSos(map)
            if (response.isSuccessful && response.body() != null) {
                emit(Resource.success(response.body()))
            } else {
                emit(Resource.error(response.code().toString()))
            }
        } catch (e: NoConnectionException) {
            emit(Resource.error(e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }

    /**
     * Calls repository.fetchSaveSos and reuses the SaveSOS result type.
     */
    fun bcPreviousShiftOffDutyDay(map: HashMap<String, String>): LiveData<Resource<SaveSOS>> =
        liveData (Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchSaveSos(map)
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()))
                } else {
                    // A 404 reply, for example, gives error "404".
                    emit(Resource.error(response.code().toString()))
                }
            } catch (e: NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
}
