/*
 * Counts down 180 seconds with one-second ticks that do nothing, then passes true to the
 * companion's setCameraPending.
 */
package app.hos.parse;

import android.os.CountDownTimer;

public final class CameraTimer extends CountDownTimer {
    CameraTimer() {
        super(180000L, 1000L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        PermissionHelper.companion.setCameraPending(true);
    }
}
