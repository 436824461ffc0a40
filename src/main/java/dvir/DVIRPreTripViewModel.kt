/*
 * Wraps each LogsRepository request used by the pre-trip inspection screens in a LiveData that
 * reports progress as Resource values. Each method starts a liveData block on Dispatchers.IO,
 * emits loading, awaits one repository call, then emits success with the response body, or error
 * with the HTTP status code or exception message. The ViewModel holds no state besides the
 * repository. Each call returns a fresh LiveData whose request runs only once that LiveData gains
 * an active observer, so calling a method twice sends the request twice. The methods are
 * independent and can be called in any order.
 */
package dvir

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import com.velravia.mapp.ixletro.model.BcSaveDVIRDefectResponse
import com.velravia.mapp.ixletro.model.outofservice.BcOutOfSeriveResponse
import com.velravia.mapp.ixletro.model.ptioption.BcPTIOptionResponse
import com.velravia.mapp.ixletro.model.saveoutofservice.BcSaveOutOfServiceResponse
import com.velravia.mapp.ixletro.model.vehicledefectlist.BcVehicleDefectListResponse

import app.api.AuthInterceptor.NoConnectionException
import app.api.Resource

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

import logs.LogsRepository

import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The repository is the only constructor argument, so a ViewModelProvider factory must supply it
 * when the ViewModel is created.
 */
class DVIRPreTripViewModel(private val repository: LogsRepository) : ViewModel() {

    /**
     * Sends the string map through fetchOutOfService. Observers see loading first, then one
     * success or error; for example, a 404 reply becomes Resource.error("404").
     */
    fun bcGetOutOfService(map: HashMap<String, String>): LiveData<Resource<BcOutOfSeriveResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                // Loading is emitted inside the try, so a failure right after it still ends in an
                // error value.
                emit(Resource.loading())
                val response = repository.fetchOutOfService(map)
                // Success only when the call succeeded and carried a body; otherwise report the code
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
                } else {
                    emit(Resource.error(response.code().toString()))
                }
            } catch (e: NoConnectionException) {
                emit(Resource.error(e.localizedMessage))
            } catch (e: Exception) {
                // Cancellation of the builder's scope is rethrown so the block stops instead of
                // emitting an error into a cancelled coroutine.
                if (e is CancellationException) throw e
                emit(Resource.error(e.localizedMessage))
            }
        }
    }

    /**
     * Posts the map to saveDvirDefect and returns its body as BcSaveDVIRDefectResponse.
     */
    fun bcSaveDVIRDefect(map: HashMap<String, String>): LiveData<Resource<BcSaveDVIRDefectResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.saveDvirDefect(map)
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }

    /**
     * Sends the map through repository.saveOutOfService, so the result type is
     * BcSaveOutOfServiceResponse, the same type saveOutOfService below returns.
     */
    fun bcSavePTIOption(map: HashMap<String, String>): LiveData<Resource<BcSaveOutOfServiceResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.saveOutOfService(map)
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }

    /**
     * Calls fetchPtiOptionsResult and yields a BcPTIOptionResponse, the same type bcSkipOdoMeter
     * returns, so observers can share handling.
     */
    fun bcSaveStartingOdometer(map: HashMap<String, String>): LiveData<Resource<BcPTIOptionResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchPtiOptionsResult(map)
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }

    /**
     * Calls fetchPtiOptionRecord rather than the method used by bcSaveStartingOdometer, though
     * both deliver BcPTIOptionResponse.
     */
    fun bcSkipOdoMeter(map: HashMap<String, String>): LiveData<Resource<BcPTIOptionResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchPtiOptionRecord(map)
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }

    /**
     * Requests the defect list through fetchVehicleDefectList using the given string map.
     */
    fun getVehicleDefectList(map: HashMap<String, String>): LiveData<Resource<BcVehicleDefectListResponse>> {

        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.fetchVehicleDefectList(map)
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }

    /**
     * The only multipart request: text fields arrive already wrapped as RequestBody and images as
     * prepared parts, both passed unchanged to submitOutOfService, including an empty image list.
     */
    fun saveOutOfService(
        map: HashMap<String, RequestBody>,
        imagesList: List<MultipartBody.Part>
    ): LiveData<Resource<BcSaveOutOfServiceResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val response = repository.submitOutOfService(map, imagesList)
                // A successful status with no body still counts as an error here, so a 204 reply
                // emits Resource.error("204").
                if (response.isSuccessful() && response.body() != null) {
                    emit(Resource.success(data = response.body()))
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
    }
}
