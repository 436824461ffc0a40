package presenters;

import state.ObservableState;
import state.ViewState;

/**
 * Drives a progress screen's three views, one shown at a time: progress while refreshing, the
 * content once the network is available, the error view when it is lost.
 */
public class ProgressPresenter {

    private final ObservableState progressState = new ObservableState();
    private final ObservableState contentState = new ObservableState();
    private final ObservableState errorState = new ObservableState();

    public ObservableState getProgressState() {
        return progressState;
    }

    public ObservableState getContentState() {
        return contentState;
    }

    public ObservableState getErrorState() {
        return errorState;
    }

    public void refresh() {
        show(progressState);
    }

    public void onAvailable() {
        show(contentState);
    }

    public void onUnavailable() {
        show(errorState);
    }

    /** Drops the screen's observers, so the presenter holds no views once the screen's view is gone. */
    public void detach() {
        progressState.removeObservers();
        contentState.removeObservers();
        errorState.removeObservers();
    }

    private void show(ObservableState shown) {
        progressState.setValue(new ViewState(shown == progressState));
        contentState.setValue(new ViewState(shown == contentState));
        errorState.setValue(new ViewState(shown == errorState));
    }
}
