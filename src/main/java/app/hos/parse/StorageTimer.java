/*
 * Counts down 180 seconds with one-second ticks that do nothing, then sets the helper's granted
 * flag to true through its companion.
 */
package app.hos.parse;

import android.os.CountDownTimer;

public final class StorageTimer extends CountDownTimer {
    StorageTimer() {
        super(180000L, 1000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PermissionHelper.companion.setPermissionGranted(true);
    }
}
