package core;

import android.content.Context;

import androidx.fragment.app.Fragment;

import lifecycle.ObserverOwner;
import presenters.ProgressPresenter;

/**
 * The app-wide singleton that creates the screens' presenters and holds the application context
 * (kept from the screens it creates presenters for) and the owner the screens observe under.
 */
public class ColorPalette {

    private static final ColorPalette instance = new ColorPalette();
    private static Context appContext;

    private final ObserverOwner observerOwner = new ObserverOwner();

    public static ColorPalette getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public ObserverOwner getObserverOwner() {
        return observerOwner;
    }

    public ProgressPresenter createProgressPresenter(Fragment screen) {
        appContext = screen.requireContext().getApplicationContext();
        return new ProgressPresenter();
    }
}
