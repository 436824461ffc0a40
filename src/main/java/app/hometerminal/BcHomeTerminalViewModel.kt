/*
 * Wraps two repository calls, fetching the previous step and saving a home terminal, as LiveData
 * streams of Resource states. Each block runs on the IO dispatcher when observed. It emits loading
 * first, then either a success with the body or an error. The error's message is the HTTP status
 * code as text when the reply fails or has no body, or the exception's message when the call
 * throws.
 */
package app.hometerminal

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.addvehicle.AddVehicle
import com.velravia.mapp.ixletro.model.previousstep.PreviousStep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

class BcHomeTerminalViewModel(private val repository:LogsRepository):ViewModel() {
    fun getPreviousStep(
        params: HashMap<String, String>
    ): LiveData<Resource<PreviousStep>> = liveData(Dispatchers.IO) {
        Log.e("Dispatchers 1",Thread.currentThread().name)
        try {
            emit(Resource.loading(data = null))
            val response=repository.fetchPreviousStep(params)
            val body=response.body()
            if(response.isSuccessful && body!=null){
                Log.e("Dispatchers 2",Thread.currentThread().name)
                emit(Resource.success(data = body))
            }else{
               // For example, a 404 reply gives the message "404", and a successful 204 reply with
               // no body gives "204".
               emit( Resource.error(data = null, message = response.code().toString()))
            }
        }
        catch (e:AuthInterceptor.NoConnectionException){
            emit(Resource.error(data = null, message = e.localizedMessage))
        } catch (e: Exception) {
            // Rethrown so that cancelling the block stops the coroutine instead of being reported
            // to observers as an error.
            if (e is CancellationException) throw e
            emit(Resource.error(data = null, message = e.localizedMessage))
        }
    }
    /**
     * Same loading, success and error flow as getPreviousStep, sent through
     * repository.addVehicle.
     */
    fun saveHomeTerminal(
        params: HashMap<String, String>
    ): LiveData<Resource<AddVehicle>> = liveData(Dispatchers.IO) {
        Log.e("Dispatchers 1",Thread.currentThread().name)
        try {
            emit(Resource.loading(data = null))
            val response=repository.addVehicle(params)
            val body=response.body()
            if(response.isSuccessful && body!=null){
                Log.e("Dispatchers 2",Thread.currentThread().name)
                emit(Resource.success(data = body))
            }else{
                emit( Resource.error(data = null, message = response.code().toString()))
            }
        }
        catch (e:AuthInterceptor.NoConnectionException){
            emit(Resource.error(data = null, message = e.localizedMessage))
        } catch (e: Exception) {
            // The same cancellation rule as in getPreviousStep: a stopped block ends here without
            // emitting an error.
            if (e is CancellationException) throw e
            emit(Resource.error(data = null, message = e.localizedMessage))
        }
    }
}
