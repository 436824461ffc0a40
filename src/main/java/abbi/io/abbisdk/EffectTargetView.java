/*
 * Pairs a view, held only weakly so it can still be garbage collected, with the element settings
 * that describe it, plus an active flag set through setActive. shouldApplyEffect is true only when
 * the settings carry an element description that has a web element; any exception during that
 * check counts as false.
 */
package abbi.io.abbisdk;

import android.view.View;

import java.lang.ref.WeakReference;

public class EffectTargetView implements EffectTarget {
    public WeakReference<View> viewRef;
    public BaseElement settings;
    public boolean active;

    public EffectTargetView(View view, BaseElement settings) {
        viewRef = new WeakReference<>(view);
        this.settings = settings;
    }

    public BaseElement getSettings() {
        return settings;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public View getView() {
        // This returns null once the view has been collected.
        return viewRef.get();
    }


    public boolean isActive() {
        return active;
    }

    @Override
    public boolean shouldApplyEffect() {
        boolean result = false;
        try {
            ElementDescription d = settings.getElement();
            result = d != null && d.hasWebElement();

        } catch (Exception e) {

        }

        return result;
    }
}
