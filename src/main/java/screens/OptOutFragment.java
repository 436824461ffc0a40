package screens;

import androidx.fragment.app.Fragment;

/** A screen of the app: it titles its host activity and says whether it shows the toolbar. */
public abstract class OptOutFragment extends Fragment {

    public void setScreenTitle(String title) {
        requireActivity().setTitle(title);
    }

    public abstract boolean showsToolbar();
}
