/*
 * Receives triggers and on/off changes, each with a point, and creates views.
 */
package ui.gesture;

import android.graphics.PointF;

public interface ActionListener extends ViewFactory{
    void onTrigger(TriggerType type, PointF point);
    void onTriggerStateChanged(TriggerType type, boolean active, PointF point);
}
