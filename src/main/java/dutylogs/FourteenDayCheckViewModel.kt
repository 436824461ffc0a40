package dutylogs

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.createoffdutylogs.CreateOffDutyLogs
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The BC 14-day check: creates the off-duty logs for the dates the driver picked
 * (hos/b-c-shift-s-o-s/create-off-duty-log). The LiveData emits loading, then one success or error.
 */
class FourteenDayCheckViewModel(private val repository: LogsRepository) : ViewModel() {

    fun fetchOffDutyLogs(map: HashMap<String, String>): LiveData<Resource<CreateOffDutyLogs>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            val response = repository.createOffDutyLogsRecord(map)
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
