/*
 * Shows progress, content and error views, each shown or hidden by a presenter obtained from
 * ColorPalette. onViewCreated binds the views and creates the presenter. onResume subscribes to
 * its three visibility states, registers with ListenerRegistry and refreshes, and onPause reverses
 * the subscription and the registration. onDestroyView detaches the presenter. Availability
 * callbacks go to the presenter, while confirm and dismiss go to the navigator of the parent
 * HostFragment.
 */
package app.ui.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velravia.mapp.R;

import core.ColorPalette;
import core.RecapHours;

import events.CallTimePickerSheet;
import events.ListenerRegistry;

import lifecycle.ObserverOwner;

import listeners.ActionListener;

import navigation.Navigator;

import presenters.ProgressPresenter;

import screens.HostFragment;
import screens.OptOutFragment;

import state.StateObserver;
import state.ViewState;

import util.DisplayItem;

/**
 * Screen showing progress, content and error views driven by its presenter.
 */
public class ProgressFragment extends OptOutFragment implements ActionListener, CallTimePickerSheet {

  /**
   * Set in bindViews and used by every later lifecycle method, so it is null before onViewCreated.
   */
  private ProgressPresenter presenter;
  private ProgressBar progressBar;
  private View contentView;
  private View errorView;

  public static ProgressFragment newInstance() {
    return new ProgressFragment();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_progress, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // Binding first assigns the views and the presenter before super.onViewCreated runs.
    bindViews(view);
    super.onViewCreated(view, savedInstanceState);
  }

  private void bindViews(View root) {
    progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
    DisplayItem.tintProgress(this.getContext(), progressBar.getIndeterminateDrawable());
    contentView = root.findViewById(R.id.content_view);
    errorView = root.findViewById(R.id.error_view);

    ImageView bottomAction = (ImageView) root.findViewById(R.id.action_icon);
    // Colours the action icon with the theme's textColorPrimary attribute.
    RecapHours.tintDrawable(this.getContext(), bottomAction.getDrawable(), android.R.attr.textColorPrimary);

    presenter = ColorPalette.getInstance().createProgressPresenter(this);
  }

  private void subscribePresenter() {
    // All three observers use this shared owner from ColorPalette rather than the fragment itself.
    final ObserverOwner owner = ColorPalette.getInstance().getObserverOwner();
    presenter.getProgressState().observe(owner, new StateObserver() {
      @Override
      public void onChanged(Object value) {
        // Each value is cast to ViewState, so a value of any other type throws ClassCastException.
        // The three views are toggled independently, so more than one can be visible at once.
        if (((ViewState) value).isVisible()) {
          showProgress();
        } else {
          hideProgress();
        }
      }
    });
    presenter.getContentState().observe(owner, new StateObserver() {
      @Override
      public void onChanged(Object value) {
        if (((ViewState) value).isVisible()) {
          showContent();
        } else {
          hideContent();
        }
      }
    });
    presenter.getErrorState().observe(owner, new StateObserver() {
      @Override
      public void onChanged(Object value) {
        if (((ViewState) value).isVisible()) {
          showErrorView();
        } else {
          hideErrorView();
        }
      }
    });
  }

  /**
   * Called from onPause. Because onResume subscribes again on every resume, removing the observers
   * here keeps them from stacking up across pause and resume cycles.
   */
  private void unsubscribePresenter() {
    presenter.getProgressState().removeObservers();
    presenter.getContentState().removeObservers();
    presenter.getErrorState().removeObservers();
  }

  /**
   * The show and hide methods switch between VISIBLE and GONE, so a hidden view takes no layout
   * space.
   */
  public void hideErrorView() {
    errorView.setVisibility(View.GONE);
  }

  public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  public void hideContent() {
    contentView.setVisibility(View.GONE);
  }

  public void showErrorView() {
    errorView.setVisibility(View.VISIBLE);
  }

  public void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  public void showContent() {
    contentView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onDestroyView() {
    // Detaches the presenter before the superclass tears down the view.
    presenter.detach();
    super.onDestroyView();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Subscribing before refresh means state changes caused by refresh find the observers already
    // attached.
    subscribePresenter();
    setScreenTitle(getString(R.string.progress_title));
    // Registered only while resumed; onPause unregisters the same instance.
    ListenerRegistry.getInstance(ColorPalette.getAppContext()).register(this);
    presenter.refresh();
  }

  @Override
  public void onPause() {
    unsubscribePresenter();
    ListenerRegistry.getInstance(ColorPalette.getAppContext()).unregister(this);
    super.onPause();
  }

  @Override
  public boolean showsToolbar() {
    return true;
  }

  @Override
  public void onAvailable() {
    presenter.onAvailable();
  }

  @Override
  public void onConfirm() {
    getParentNavigator().confirm();
  }

  @Override
  public void onDismiss() {
    getParentNavigator().dismiss();
  }

  @Override
  public void onUnavailable() {
    presenter.onUnavailable();
  }

  /**
   * Provides the parent's navigator.
   *
   * @return the parent's navigator
   */
  private Navigator getParentNavigator() {
    // Requires this fragment to be nested in a HostFragment: any other parent makes the cast fail,
    // and with no parent the call on null throws NullPointerException.
    return ((HostFragment) getParentFragment()).getNavigator();
  }
}
