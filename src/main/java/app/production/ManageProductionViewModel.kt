/*
 * Exposes one server request per screen action as a LiveData stream. Each public method hands its
 * string map to one LogsRepository call on the IO dispatcher and wraps the outcome in Resource
 * values. Every method follows the same order: emit loading, make the call, then emit success with
 * the body only when the response reports success and has a non-null body; otherwise it emits an
 * error whose message is the status code as text. Thrown exceptions become error values, except
 * coroutine cancellation, which is rethrown. Nothing is cached, so each call returns a new
 * LiveData, and observing it starts a new request.
 */
package app.production

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData

import app.api.AuthInterceptor
import app.api.Resource

import com.velravia.mapp.ixletro.model.addnewvehicle.BcAddNewVehicleResponse
import com.velravia.mapp.ixletro.model.distanceconfirmation.BcDistanceConfirmationResponse
import com.velravia.mapp.ixletro.model.distancesummary.BcDistanceSummaryResponse
import com.velravia.mapp.ixletro.model.logdetails.BcLogDetailsResponse
import com.velravia.mapp.ixletro.model.managedistance.BcManageDistanceResponse
import com.velravia.mapp.ixletro.model.managevehicltrailer.BcManageVehicleTrailerResponse
import com.velravia.mapp.ixletro.model.productionlist.BcProductionListResponse
import com.velravia.mapp.ixletro.model.saveSOS.SaveSOS
import com.velravia.mapp.ixletro.model.saveproduction.SaveProduction
import com.velravia.mapp.ixletro.model.trailerdetails.BcTrailerDetailsResponse
import com.velravia.mapp.ixletro.model.vehicleselectionformanagedistance.BcVehicleSelectionForMDResponse

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers

import logs.LogsRepository

/**
 * Holds no state besides the repository passed in, so the methods are independent and may be
 * called in any order. Results reach the caller only through the returned LiveData, which must be
 * observed for the request to run at all.
 */
class ManageProductionViewModel(
    private val repository: LogsRepository
) : ViewModel() {
    /**
     * Sends the map to repository.addNewVehicle. The block runs only once the returned LiveData
     * gets its first active observer, so the map is read at that moment, not when this method is
     * called. Changing the map in between changes what is sent.
     */
    fun bcAddNewVehicle(map: HashMap<String, String>): LiveData<Resource<BcAddNewVehicleResponse>> {
        // Running the builder on Dispatchers.IO keeps the blocking call off the main thread. If
        // the LiveData stays inactive past the builder's timeout, the block is cancelled. When it
        // becomes active again, the block restarts from the top, which emits loading again and
        // repeats the request.
        return liveData(Dispatchers.IO) {
            // Logs the thread name at error level before the call and again on the success path
            // only. Together the two entries show which worker thread ran the request.
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                // Loading is emitted first inside the try, so an observer always sees it before
                // the outcome. The later success or error then replaces it as the latest value.
                emit(Resource.loading())
                val apiCall = repository.addNewVehicle(map)
                // Both checks are needed for success. A response that reports success but has a
                // null body falls to the error branch, so the observer gets an error carrying that
                // success code rather than a success with null data.
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    // The message is only the status code turned into text; for example, a 500
                    // response gives the message "500". No error body is read.
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                // A missing connection is caught here; other exceptions from the repository are
                // caught below, while cancellation is passed on. The error message is the
                // exception's localized text as given.
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                // This clause must stay ahead of the Exception clause, since CancellationException
                // is itself an Exception. Rethrowing lets the builder stop the block instead of
                // emitting an error into a LiveData that has gone inactive.
                throw exception
            } catch (exception: Exception) {
                // Any other exception from the repository call becomes an error value.
                // localizedMessage is null when the exception carries no message, so an observer
                // can receive an error with no text.
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence as bcAddNewVehicle. It passes the map to repository.fetchTrailerDetails and
     * delivers a BcTrailerDetailsResponse on success.
     */
    fun bcGetTrailerDetails(map: HashMap<String, String>): LiveData<Resource<BcTrailerDetailsResponse>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchTrailerDetails(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, passing the map to repository.saveProduction. The success value is a
     * SaveProduction, unlike bcAddNewProduction, which yields a SaveSOS.
     */
    fun bcAddProduction(map: HashMap<String, String>): LiveData<Resource<SaveProduction>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                val apiCall = repository.saveProduction(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, using repository.fetchProductionListRecord. The success value is a
     * BcProductionListResponse, the same type bcRemoveProduction delivers from a different
     * repository call.
     */
    fun getProduct(map: HashMap<String, String>): LiveData<Resource<BcProductionListResponse>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchProductionListRecord(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, using repository.fetchManageVehicleTrailer. bcDeleteVehicle and
     * bcRemoveTrailer also deliver a BcManageVehicleTrailerResponse, so one observer handler can
     * serve all three.
     */
    fun bcGetListOfManageVehicleTrailer(map: HashMap<String, String>): LiveData<Resource<BcManageVehicleTrailerResponse>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchManageVehicleTrailer(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

     /**
      * Same sequence, passing the map to repository.fetchProductionList. Only this call and
      * getProduct return a BcProductionListResponse, and each reaches a different repository
      * method.
      */
     fun bcRemoveProduction(map: HashMap<String, String>): LiveData<Resource<BcProductionListResponse>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                // The outcome depends only on the response from repository.fetchProductionList.
                // Any change to the shown list is up to the observer, which reads the returned
                // body.
                val apiCall = repository.fetchProductionList(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

     /**
      * Same sequence, passing the map to repository.fetchVehicleTrailerHistory. This method and
      * those after it, except bcAddNewProduction, write no thread-name log entries.
      */
     fun bcDeleteVehicle(map: HashMap<String, String>): LiveData<Resource<BcManageVehicleTrailerResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchVehicleTrailerHistory(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

       /**
        * Same sequence, passing the map to repository.updateVehicleTrailer. The success value is a
        * BcManageVehicleTrailerResponse.
        */
       fun bcRemoveTrailer(map: HashMap<String, String>): LiveData<Resource<BcManageVehicleTrailerResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.updateVehicleTrailer(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, passing the map to repository.fetchSaveSosRecord. The success value is a
     * SaveSOS, and the thread name is logged before the call and on success.
     */
    fun bcAddNewProduction(map: HashMap<String, String>): LiveData<Resource<SaveSOS>> {
        return liveData(Dispatchers.IO) {
            Log.e("Dispatchers 1", Thread.currentThread().name)
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchSaveSosRecord(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    Log.e("Dispatchers 2", Thread.currentThread().name)
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

      /**
       * Same sequence, using repository.fetchLogDetails. The success value is a
       * BcLogDetailsResponse.
       */
      fun bcGetLogDetails(map: HashMap<String, String>): LiveData<Resource<BcLogDetailsResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchLogDetails(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

      /**
       * Same sequence, using repository.fetchVehicleSelectionForMd. The success value is a
       * BcVehicleSelectionForMDResponse.
       */
      fun bcVehicleSelection(map: HashMap<String, String>): LiveData<Resource<BcVehicleSelectionForMDResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchVehicleSelectionForMd(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

      /**
       * Same sequence, using repository.fetchDistanceSummaryRecord. It yields the same
       * BcDistanceSummaryResponse type as bcDistanceSummary, but through a different repository
       * method.
       */
      fun bcGetDistanceSummary(map: HashMap<String, String>): LiveData<Resource<BcDistanceSummaryResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchDistanceSummaryRecord(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, using repository.fetchDistanceSummary. The result type matches
     * bcGetDistanceSummary, so observers cannot tell the two sources apart by type.
     */
    fun bcDistanceSummary(map: HashMap<String, String>): LiveData<Resource<BcDistanceSummaryResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchDistanceSummary(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, using repository.fetchManageDistance. The success value is a
     * BcManageDistanceResponse.
     */
    fun bcManageDistance(map: HashMap<String, String>): LiveData<Resource<BcManageDistanceResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchManageDistance(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }

    /**
     * Same sequence, using repository.fetchDistanceConfirmation. The success value is a
     * BcDistanceConfirmationResponse.
     */
    fun bcDistanceConfirmation(map: HashMap<String, String>): LiveData<Resource<BcDistanceConfirmationResponse>> {
        return liveData(Dispatchers.IO) {
            try {
                emit(Resource.loading())
                val apiCall = repository.fetchDistanceConfirmation(map)
                if (apiCall.isSuccessful && apiCall.body() != null) {
                    // As in every method here, success is emitted only for a successful response
                    // with a non-null body. A failure status such as 404 becomes the error message
                    // "404".
                    emit(Resource.success(data = apiCall.body()))
                } else {
                    emit(
                        Resource.error(
                            message = "" + apiCall.code()
                        )
                    )
                }
            } catch (exception: AuthInterceptor.NoConnectionException) {
                emit(Resource.error(message = exception.localizedMessage))
            } catch (exception: CancellationException) {
                throw exception
            } catch (exception: Exception) {
                emit(Resource.error(message = exception.localizedMessage))
            }
        }
    }
}
