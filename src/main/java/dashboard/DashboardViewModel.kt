package dashboard

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.logview.LogViewResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The BC change-of-duty-status screen: saves the new status, time and location
 * (hos/b-c-log-view/save-status-updates). The LiveData emits loading, then one success or error.
 */
class DashboardViewModel(private val repository: LogsRepository) : ViewModel() {

    fun updateDutyStatus(map: HashMap<String, String>): LiveData<Resource<LogViewResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            val response = repository.fetchLogViewRecord(map)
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
