/*
 * Exposes six repository calls as LiveData streams of Resource states. Each public method builds a
 * fresh liveData block on the IO dispatcher that emits loading, passes the caller's map to one
 * repository method, and then emits success with the response body or error with a message.
 * Nothing is stored between calls; the injected repository is the only shared piece. Connection
 * failures, HTTP failures, missing bodies and other exceptions all end as an error state, while
 * coroutine cancellation is rethrown.
 */
package app.defects.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.velravia.mapp.ixletro.model.odometerreading.BcGetOdometerReadingResponse
import com.velravia.mapp.ixletro.model.outofservice.BcOutOfSeriveResponse
import com.velravia.mapp.ixletro.model.ptioption.BcPTIOptionResponse
import com.velravia.mapp.ixletro.model.savesvirposttrip.BcSaveDVIRPostTripResponse
import com.velravia.mapp.ixletro.model.vehicledefectlist.BcVehicleDefectListResponse

import app.api.AuthInterceptor
import app.api.Resource

import logs.LogsRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

/**
 * Holds only the repository; every method returns a new LiveData, so each call starts its own
 * request and observers of an earlier LiveData never see its results.
 */
class DvirPostTripViewModel(private val repository: LogsRepository) : ViewModel() {

    /**
     * The block runs only once the returned LiveData gets an active observer, so the map is read
     * then rather than at call time; changing the map in between changes what is sent.
     */
    fun getVehicleDefectList(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcVehicleDefectListResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchVehicleDefectListRecord(hashMap)

                // A 2xx reply with a null body counts as an error, so success always carries a
                // non-null body and the !! below cannot fail.
                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    // Covers both non-2xx replies and 2xx replies without a body, using the HTTP
                    // status message as the error text.
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                // Other exceptions thrown by the repository are caught below; cancellation is
                // passed on.
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                // If the block is cancelled, for example after its observers leave, the exception
                // is rethrown so no error state is emitted for it and the coroutine ends as
                // cancelled.
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }



    /**
     * Same flow as getVehicleDefectList, sending the map through fetchSaveDvirPostTrip and
     * returning the save response.
     */
    fun saveDVIRPostTrip(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcSaveDVIRPostTripResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchSaveDvirPostTrip(hashMap)

                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }

    /**
     * Same flow, reading through fetchOdometerReading and returning the odometer reading response.
     */
    fun getOdometerReading(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcGetOdometerReadingResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchOdometerReading(hashMap)

                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }

    /**
     * Same flow, delegating to the repository method of the same name.
     */
    fun fetchOutOfService(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcOutOfSeriveResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchOutOfService(hashMap)

                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }

    /**
     * Sends the map through fetchPtiOption and returns a PTI option response, the same type
     * skipOdoMeter returns but from a different repository method.
     */
    fun saveEndingOdometer(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcPTIOptionResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchPtiOption(hashMap)

                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }

    /**
     * Differs from saveEndingOdometer only in calling fetchPtiOptionRecord, so observers of either
     * method handle the same response type.
     */
    fun skipOdoMeter(hashMap: HashMap<String, String>)
            : LiveData<Resource<BcPTIOptionResponse>> =
        liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchPtiOptionRecord(hashMap)

                if (response.isSuccessful && response.body() != null) {
                    emit(Resource.success(response.body()!!))
                } else {
                    emit(Resource.error(response.message().toString()))
                }
            } catch (e: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
}
