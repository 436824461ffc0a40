/*
 * Wraps six LogsRepository calls for the shift details screen, each in its own liveData builder
 * that runs on the IO dispatcher. Every method emits loading first, then one success carrying the
 * response body or one error carrying a message. The view model keeps no state beyond the
 * repository. Each call returns a new LiveData, and its request starts only once that LiveData has
 * an active observer.
 */
package app.shiftdetails

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.api.AuthInterceptor.NoConnectionException
import app.api.Resource
import com.velravia.mapp.ixletro.model.edittodaycall.BcEditTodaysCallResponse
import com.velravia.mapp.ixletro.model.savetodaycalltime.BcSaveTodayCallTimeResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import logs.LogsRepository

/**
 * The methods share only the repository, so they need no call order among themselves. Calling a
 * method twice gives two separate LiveData objects and two requests.
 */
class BcShiftDetailsViewModel (
    private val repository: LogsRepository
) : ViewModel() {

    /**
     * Passes map to repository.editTodaysCall. If the observer goes away mid-request, liveData
     * cancels the block once its timeout passes. The block then runs again from the start when the
     * LiveData becomes active, emitting loading again and sending the request a second time. A run
     * that already finished is not repeated.
     */
    fun bcEditTodayCall(map: HashMap<String, String>) =
        liveData(Dispatchers.IO) {

            try {
                // This runs inside try, so an exception from the request is always preceded by
                // this loading value on the same LiveData.
                emit(Resource.loading(data = null))

                val editTodayCallResponse = repository.editTodaysCall(map)

                // Both checks are required: a successful status with a null body takes the else
                // branch. For example, a 2xx reply with no body gives an error with no data.
                if (editTodayCallResponse.isSuccessful && editTodayCallResponse.body() != null) {

                    editTodayCallResponse.body().let {

                        emit(Resource.success(data = editTodayCallResponse.body()))

                    }

                } else {

                    // The text is the response's message(), not anything from the body. The
                    // observer can tell these failures apart only by that text.
                    emit(Resource.error(data = null,
                        message = editTodayCallResponse.message().toString()))
                }
            } catch (noConnectionException: NoConnectionException) {
                // Its localizedMessage can be null. Other exceptions thrown by the repository are
                // caught below, cancellation is passed on. The other methods follow the same rule.
                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )
            } catch (e: Exception) {
                // CancellationException is an Exception subclass. Without this check, a block
                // cancelled after the observer left would be turned into an error emission instead
                // of ending. Rethrowing lets the coroutine finish as cancelled.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }

        }

    /**
     * Same sequence as bcEditTodayCall, but the request goes through
     * repository.fetchEditTodaysCall.
     */
    fun bcEditTodayWrapTime(map: HashMap<String, String>) =
        liveData(Dispatchers.IO) {

            try {
                emit(Resource.loading(data = null))

                val editTodayCallResponse = repository.fetchEditTodaysCall(map)

                // As above, a success status with a null body falls to the else branch and reports
                // message().
                if(editTodayCallResponse.isSuccessful && editTodayCallResponse.body() != null) {

                    editTodayCallResponse.body().let {

                        emit(Resource.success(data = editTodayCallResponse.body()))
                    }

                }
                else {

                    emit(Resource.error(data = null,
                        message = editTodayCallResponse.message().toString()))

                }

            } catch (noConnectionException: NoConnectionException) {
                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )

            } catch (e: Exception) {
                // This check has to come before the emit below, so nothing is emitted from a
                // cancelled block.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }
        }

    /**
     * Calls repository.fetchEditTodaysCallList. The success data's type is inferred from that
     * call's body type, so the LiveData type follows the repository signature.
     */
    fun bcEditYesterdayWrapTime(map: HashMap<String, String>) =
        liveData(Dispatchers.IO) {

            try {
                emit(Resource.loading(data = null))

                val editYesterdayResponse = repository.fetchEditTodaysCallList(map)

                // A null body counts as failure here too, so success never carries null data.
                if(editYesterdayResponse.isSuccessful && editYesterdayResponse.body() != null) {

                    editYesterdayResponse.body().let {

                        emit(Resource.success(data = editYesterdayResponse.body()))
                    }

                }
                else {

                    emit(Resource.error(data = null,
                        message = editYesterdayResponse.message().toString()))

                }

            } catch (noConnectionException: NoConnectionException) {
                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )
            } catch (e: Exception) {
                // Same rethrow rule as in the first method.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }

        }

    /**
     * Calls repository.saveTodayCallTime. If liveData restarts a cancelled, unfinished run, the
     * same map is sent again.
     */
    fun bcSaveTodayCallTime(map: HashMap<String, String>)=
        liveData(Dispatchers.IO){

            try {
                emit(Resource.loading(data = null))

                val saveTodayCallTimeResponse = repository.saveTodayCallTime(map)

                // The success branch repeats the body() call instead of using the let parameter;
                // both refer to the same response.
                if(saveTodayCallTimeResponse.isSuccessful && saveTodayCallTimeResponse.body() != null){

                    saveTodayCallTimeResponse.body().let { it ->

                        emit(Resource.success(data = saveTodayCallTimeResponse.body()))
                    }

                }
                else {

                    emit(Resource.error(data = null,
                        message = saveTodayCallTimeResponse.message().toString()))
                }
            }
            catch (noConnectionException: NoConnectionException) {
                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )
            } catch (e: Exception) {
                // Cancellation is rethrown, so a restarted run begins from the loading emission,
                // not from this branch.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }
            
        }

    /**
     * Calls repository.saveTodayCallTimeRecord with the map unchanged. It follows the same
     * loading, then success-or-error order.
     */
    fun bcSaveTodayWrapTime(map: HashMap<String, String>) = liveData(Dispatchers.IO) {

            try {
                emit(Resource.loading(data = null))

                val saveTodayWrapTimeResponse = repository.saveTodayCallTimeRecord(map)

                // Failure covers both a non-success status and a missing body.
                if(saveTodayWrapTimeResponse.isSuccessful && saveTodayWrapTimeResponse.body() != null){

                    saveTodayWrapTimeResponse.body().let { it ->

                        emit(Resource.success(data = saveTodayWrapTimeResponse.body()))
                    }
                }
                else {

                    emit(Resource.error(data = null,
                        message = saveTodayWrapTimeResponse.message().toString()))
                }
            }

            catch (noConnectionException: NoConnectionException) {
                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )
            } catch (e: Exception) {
                // Same rethrow rule; the emit below handles only other exceptions.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }

    }

    /**
     * Calls repository.saveTodayCallTimeStatus with the given map.
     */
    fun bcSaveYesterdayWrapTime(map: HashMap<String, String>) =
        liveData(Dispatchers.IO) {

            try {
                emit (Resource.loading(data = null))

                val saveYesterdayWrapTimeResponse = repository.saveTodayCallTimeStatus(map)

                // As in the other methods, success is emitted only when the status is successful
                // and a body is present.
                if(saveYesterdayWrapTimeResponse.isSuccessful && saveYesterdayWrapTimeResponse.body() != null) {

                    saveYesterdayWrapTimeResponse.body().let { it ->

                        emit(Resource.success(data = saveYesterdayWrapTimeResponse.body()))
                    }
                }
                else {

                    emit(Resource.error(data = null,
                        message = saveYesterdayWrapTimeResponse.message().toString()))
                }
            }
            catch (noConnectionException: NoConnectionException) {

                emit(
                    Resource.error(
                        data = null,
                        message = noConnectionException.localizedMessage
                    )
                )
            } catch (e: Exception) {
                // Cancellation is rethrown before emitting, matching every other method here.
                if (e is CancellationException) throw e
                emit(
                    Resource.error(
                        data = null,
                        message = e.localizedMessage
                    )
                )
            }
        }
}
