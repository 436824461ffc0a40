/*
 * Subclass of PowerFormActivity whose constructor only casts the context, throwing
 * ClassCastException if it isn't one.
 */
package network;

import android.content.Context;

import com.velravia.mapp.activity.PowerFormActivity;

public class PowerFormHelper extends PowerFormActivity {
    public PowerFormHelper(Context context) {
        PowerFormActivity model = (PowerFormActivity) context;
    }
}
