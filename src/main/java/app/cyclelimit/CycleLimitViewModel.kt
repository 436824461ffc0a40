/*
 * Loads cycle limit details for the given request parameters as a LiveData stream of Resource
 * states. The block runs on the IO dispatcher once the LiveData is observed. It emits loading
 * first, then either a success holding the body or an error carrying the response's message or the
 * exception's message.
 */
package app.cyclelimit

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.cyclelimitdetails.CycleLimitDetails
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

class CycleLimitViewModel(private val repository: LogsRepository) : ViewModel() {

    fun fetchCycleLimit(map: HashMap<String, String>): LiveData<Resource<CycleLimitDetails>> = liveData(Dispatchers.IO) {
        Log.e("Dispatchers 1", Thread.currentThread().name)
        try {

            emit(Resource.loading())
            val response = repository.fetchCycleLimitDetails(map)
            val cycleLimitDetails = response.body()
            if (response.isSuccessful && cycleLimitDetails != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(cycleLimitDetails))

            } else {
                // A successful response with a null body also lands here, so observers get an
                // error rather than a success without data.
                emit(Resource.error("${response.message()}"))
            }
        } catch (networkException: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(networkException.localizedMessage))

        } catch (e: Exception) {
            // Cancellation is rethrown so that stopping the liveData block ends the coroutine
            // instead of being emitted as an error.
            if (e is CancellationException) throw e
            emit(Resource.error(e.localizedMessage))
        }
    }
}
