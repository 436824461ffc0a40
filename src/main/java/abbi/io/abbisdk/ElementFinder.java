package abbi.io.abbisdk;

import abbi.io.abbisdk.api.SdkManager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Finds a step's element on the current screen: by its id name, class and text, or for path
 * descriptions by the id of the path's innermost node with an id.
 */
public class ElementFinder {

    public interface FindCallback {
        void onResult(EffectTargetView view);
    }

    /**
     * The element's view wrapped as a target, or null when it is not on screen (or, when visible
     * is asked for, not shown). cached says whether an earlier find may be reused.
     */
    public static EffectTargetView find(WeakReference<Activity> activityRef, WalkElement element, boolean cached, boolean visible) {
        Activity activity = activityRef.get();
        ElementDescription description = element != null ? element.getElement() : null;
        if (activity == null || description == null) return null;
        if (description.hasWebElement() && !SdkManager.getInstance().hasWebView()) return null;
        View view = cached ? ViewRegistry.get(element.getElementId()) : null;
        if (view == null) {
            View root = ViewUtils.getRootView(activity);
            view = root != null ? search(activity, root, description) : null;
            if (view != null) ViewRegistry.put(element.getElementId(), view);
        }
        if (view == null || (visible && !view.isShown())) return null;
        EffectTargetView target = new EffectTargetView(view, element);
        target.setActive(view.isShown());
        return target;
    }

    /**
     * The same search on the main thread; the callback gets the result there.
     */
    public static void findAsync(final WalkElement element, final boolean visible, final FindCallback callback) {
        UiScheduler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(find(new WeakReference<>(ActivityTracker.getInstance().getCurrentActivity()), element, true, visible));
            }
        });
    }

    private static View search(Activity activity, View view, ElementDescription description) {
        if (matches(activity, view, description)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = search(activity, group.getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean matches(Activity activity, View view, ElementDescription description) {
        if (description.getPath() != null && !description.getPath().isEmpty()) {
            for (ViewNode node : description.getPath()) {
                if (node.isStatic()) return node.getId() == view.getId();
            }
            return false;
        }
        String idName = description.getIdName();
        if (!TextUtils.isEmpty(idName)) {
            if (view.getId() == View.NO_ID) return false;
            String name;
            try {
                name = activity.getResources().getResourceEntryName(view.getId());
            } catch (Exception e) {
                return false;
            }
            if (!idName.equals(name)) return false;
        } else if (TextUtils.isEmpty(description.getText())) {
            return false;
        }
        if (!TextUtils.isEmpty(description.getClassName()) && !description.getClassName().equals(view.getClass().getCanonicalName())) {
            return false;
        }
        return TextUtils.isEmpty(description.getText()) || description.getText().equals(ViewUtils.getViewText(view));
    }

}
