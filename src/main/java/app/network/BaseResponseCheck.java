/*
 * Accepts a status code only when it isn't ErrorEntry.REJECTED_CODE and the subclass's
 * isSuccessStatus test passes.
 */
package app.network;

import status.ErrorEntry;

public abstract class BaseResponseCheck implements StatusCheck {

    @Override
    public final boolean isAccepted(int statusCode) {
        return statusCode != ErrorEntry.REJECTED_CODE && isSuccessStatus(statusCode);
    }

    abstract boolean isSuccessStatus(int status);
}
