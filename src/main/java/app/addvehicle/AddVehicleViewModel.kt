/*
 * Exposes four repository calls to the UI as LiveData streams of Resource values. Each method
 * builds a liveData block on the IO dispatcher. The block emits loading, awaits one repository
 * request with the caller's map, then emits success with the response body, or an error with the
 * HTTP status message or exception message. Connection failures thrown by AuthInterceptor get
 * their own catch branch, and coroutine cancellation is rethrown rather than turned into an error.
 */
package app.addvehicle

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor
import app.api.Resource
import com.velravia.mapp.ixletro.model.addvehicle.AddVehicle
import com.velravia.mapp.ixletro.model.fourteendaycheck.FourteenDayCheck
import com.velravia.mapp.ixletro.model.managevehicltrailer.BcManageVehicleTrailerResponse
import com.velravia.mapp.ixletro.model.previousstep.PreviousStep
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * Each call returns a fresh LiveData whose request starts once it gets an active observer, so
 * calling a method twice sends two requests.
 */
class AddVehicleViewModel(private val repository: LogsRepository) : ViewModel() {

    /**
     * The map goes unchanged to addVehicleRecord; observers see loading first, then success or
     * error.
     */
    fun addVehicle(map: HashMap<String, String>): LiveData<Resource<AddVehicle>> = liveData(Dispatchers.IO){

        try {
            // Logs the thread name at error level before and after the request, showing which IO
            // worker runs the block.
            Log.e("Dispatchers 1", Thread.currentThread().name)
            emit(Resource.loading())

            val response = repository.addVehicleRecord(map)
            // A successful status with a null body still counts as an error, so success data is
            // never null.
            if (response.isSuccessful && response.body() != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(data = response.body()))
            }

            else
                emit(Resource.error(message = "${response.message()}"))

        } catch (e: AuthInterceptor.NoConnectionException) {
            // The message is the fixed text from NoConnectionException's getLocalizedMessage
            // override. Other exceptions from the repository are caught below; cancellation is
            // passed on.
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            // liveData cancels its block when observers stay inactive past its timeout; rethrowing
            // lets that cancellation finish instead of emitting an error.
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }


    /**
     * Sends the map through fetchVehicleTrailerList and emits its BcManageVehicleTrailerResponse,
     * with the same flow as addVehicle.
     */
    fun editVehicle(map: HashMap<String, String>): LiveData<Resource<BcManageVehicleTrailerResponse>> = liveData(Dispatchers.IO){

        try {
            emit(Resource.loading())

            val response = repository.fetchVehicleTrailerList(map)
            if (response.isSuccessful && response.body() != null) {
                emit(Resource.success(data = response.body()))
            }

            else
                emit(Resource.error(message = "${response.message()}"))

        } catch (e: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }

    /**
     * Same loading-then-result flow, using fetchPreviousStep.
     */
    fun getPreviousStep(map: HashMap<String, String>): LiveData<Resource<PreviousStep>> = liveData(Dispatchers.IO) {
        try {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            emit(Resource.loading())

            val response = repository.fetchPreviousStep(map)
            if (response.isSuccessful && response.body() != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(data = response.body()))
            }

            else
                emit(Resource.error(message = "${response.message()}"))

        } catch (e: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }

    /**
     * Calls fetchFourteenDayCheckRecord and emits its FourteenDayCheck through the same flow.
     */
    fun skipVehicle(map: HashMap<String, String>): LiveData<Resource<FourteenDayCheck>> = liveData(Dispatchers.IO) {
        try {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            emit(Resource.loading())

            val response = repository.fetchFourteenDayCheckRecord(map)
            if (response.isSuccessful && response.body() != null) {
                Log.e("Dispatchers 2", Thread.currentThread().name)
                emit(Resource.success(data = response.body()))
            }

            else
                emit(Resource.error(message = "${response.message()}"))

        } catch (e: AuthInterceptor.NoConnectionException) {
            emit(Resource.error(message = e.localizedMessage))
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            emit(Resource.error(message = e.localizedMessage))
        }
    }

}
