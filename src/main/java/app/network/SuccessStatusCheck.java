/*
 * Treats 200–299 or any ErrorEntry.ACCEPTED_CODES member as success, unless the base rejects it.
 */
package app.network;

import status.ErrorEntry;

public class SuccessStatusCheck extends BaseResponseCheck {

    @Override
    boolean isSuccessStatus(int status) {
        return (status >= 200 && status < 300) || ErrorEntry.ACCEPTED_CODES.contains(status);
    }
}
