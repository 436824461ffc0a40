package screens;

import androidx.fragment.app.Fragment;

import navigation.Navigator;

/** A screen hosting child screens, which confirm or dismiss through its navigator. */
public class HostFragment extends Fragment {

    /** Set by the hosting screen before its children navigate. */
    protected Navigator navigator;

    public Navigator getNavigator() {
        return navigator;
    }
}
