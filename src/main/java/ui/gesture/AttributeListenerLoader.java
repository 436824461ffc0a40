/*
 * Builds an ActionListener by reflection from a class name read from the
 * OverlayLayout_listenerClass styleable attribute, using the class's no-argument constructor.
 */
package ui.gesture;

import android.content.res.TypedArray;
import android.util.Log;

import com.velravia.mapp.R;

public class AttributeListenerLoader {
    private ActionListener listener = null;
    public AttributeListenerLoader(TypedArray attr){
        String className = attr.getString(R.styleable.OverlayLayout_listenerClass);
        if(className!=null){
            ActionListener ouputObject = null;
            try {
                Class factoryClass = Class.forName(className);
                ouputObject = (ActionListener) factoryClass.newInstance();
            } catch (Exception ex) {
                Log.w("AttributeListenerLoader", "Could not create listener " + className, ex);
            }
            // return instance or null
            this.listener = ouputObject;
        }
    }
    /**
     * Returns null when the attribute was absent or creation failed.
     */
    public ActionListener getListener() {
        return listener;
    }
}
