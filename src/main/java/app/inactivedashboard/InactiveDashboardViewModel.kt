/*
 * Wraps two repository calls as LiveData streams for a screen to observe. Both methods share one
 * shape. Each call builds a new LiveData whose block runs on the IO dispatcher once it is
 * observed. The block maps the response, or a thrown exception, to one Resource. Nothing is shared
 * between calls or kept in the view model.
 */
package app.inactivedashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.logview.LogViewResponse
import com.velravia.mapp.ixletro.model.sos.StartShift
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The BC inactive dashboard: today's log (hos/b-c-dashboard/get-todays-log) and starting a shift
 * (hos/b-c-shift-s-o-s). Each LiveData emits loading, then one success or error.
 */
class InactiveDashboardViewModel(private val repository: LogsRepository) : ViewModel() {

    fun fetchLogView(map: HashMap<String, String>): LiveData<Resource<LogViewResponse>> = liveData(Dispatchers.IO) {
        // Loading is emitted before the try, so observers get it even when the request fails at
        // once.
        emit(Resource.loading())
        try {
            val response = repository.fetchLogHistory(map)
            val body = response.body()
            // A successful reply with no body goes to the error branch, with the HTTP status code
            // as its message, for example "204".
            if (response.isSuccessful && body != null) emit(Resource.success(data = body))
            else emit(Resource.error(message = response.code().toString()))
        } catch (e: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            // Cancellation is rethrown so that stopping the block is not reported to observers as
            // an error.
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }

    fun fetchStartShift(map: HashMap<String, String>): LiveData<Resource<StartShift>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            // Handled the same way as fetchLogView. Only the repository call and the result type
            // differ.
            val response = repository.startShift(map)
            val body = response.body()
            if (response.isSuccessful && body != null) emit(Resource.success(data = body))
            else emit(Resource.error(message = response.code().toString()))
        } catch (e: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }
}
