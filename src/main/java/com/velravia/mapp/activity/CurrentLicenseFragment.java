/*
 * Builds its list in onCreateView from the licences given by setLicenses, so setLicenses must be
 * called before the view is created; later calls do not rebuild a view that already exists. Row
 * taps and Previous call back into the host, which must be a CurrentLicenseActivity for the casts
 * to succeed. The nested RecyclerItemClickListener reports taps and long presses on RecyclerView
 * rows to an ApplicationClickListener.
 */
package com.velravia.mapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model2.License;

/**
 * The current-licence step's list, inside CurrentLicenseActivity: one row per licence (number,
 * state, expiry); tapping a row opens the activity's dialog for that licence. Previous, shown
 * unless this is the first step, asks the server for the previous step.
 */
public class CurrentLicenseFragment extends Fragment {

    /**
     * Starts empty, and isFirstStep starts false, so a view built before setLicenses shows no rows
     * but does show Previous.
     */
    private ArrayList<License> licenses = new ArrayList<>();
    private boolean isFirstStep;

    public void setLicenses(ArrayList<License> licenses, boolean isFirstStep, boolean isLastStep) {
        // A null list is replaced by an empty one so the loop in onCreateView needs no null check.
        this.licenses = licenses != null ? licenses : new ArrayList<>();
        this.isFirstStep = isFirstStep;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        for (License license : licenses) {
            TextView row = new TextView(context);
            // Half the padding above and below each row; at density 2.0 that is 16 px each way.
            row.setPadding(0, pad / 2, 0, pad / 2);
            row.setText(license.licenseNumber + "  " + license.state + "\nExpires " + license.expiryDate);
            // Each row's lambda captures its own licence, so the dialog opens for the row that was
            // tapped.
            row.setOnClickListener(v -> ((CurrentLicenseActivity) requireActivity()).showSelectedLicenseDialog(license));
            list.addView(row);
        }
        if (!isFirstStep) {
            Button previous = new Button(context);
            previous.setText("Previous");
            previous.setOnClickListener(v -> ((CurrentLicenseActivity) requireActivity()).submitPreviousStep());
            list.addView(previous);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        return scroll;
    }

    /**
     * Turns taps and long presses on a RecyclerView's rows into listener calls with the row's
     * position.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
        private final DriverApplicationsActivity.ApplicationClickListener listener;
        private final GestureDetector gestureDetector;

        public RecyclerItemClickListener(Context context, final RecyclerView recyclerView,
                                         final DriverApplicationsActivity.ApplicationClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true here makes the detector's onTouchEvent report the tap, which
                    // onInterceptTouchEvent turns into onItemClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses are reported from this callback, which the detector fires on
                    // its own, not through onInterceptTouchEvent.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent e) {
            View child = view.findChildViewUnder(e.getX(), e.getY());
            // The row check comes first, so the detector only receives events that land on a row
            // while a listener is set.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, view.getChildAdapterPosition(child));
            }
            // Always false, so the RecyclerView keeps handling every touch itself and scrolling
            // still works.
            return false;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView view, @NonNull MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
