package adapters

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.previousstep.PreviousStep
import com.velravia.mapp.ixletro.model.saveproduction.SaveProduction
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The BC add-production step: saves the chosen or manual production and asks for the previous
 * step. Each call returns a new LiveData that emits loading, then one success or error once
 * observed.
 */
class AdapterViewModel(private val repository: LogsRepository) : ViewModel() {

    fun saveProduction(map: HashMap<String, String>): LiveData<Resource<SaveProduction>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            val response = repository.saveProduction(map)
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

    fun previousStep(map: HashMap<String, String>): LiveData<Resource<PreviousStep>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            val response = repository.fetchPreviousStep(map)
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
