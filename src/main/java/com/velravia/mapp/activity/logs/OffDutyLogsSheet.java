/*
 * Shows the given date strings as a checkable list and reports the user's choice to the caller.
 * StringCheckAdapter keeps the checked items and calls back onResult after each change, and that
 * keeps Done enabled only while something is checked. Skip and Done both go through one debounce
 * timestamp. Done joins the checked dates into a comma-separated string for onSubmit.
 */
package com.velravia.mapp.activity.logs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;

import app.hos.parse.IntCallback;
import dutylogs.StringCheckAdapter;

import java.util.ArrayList;

/**
 * Bottom sheet listing the off-duty dates for multiple selection. It reports Skip and the chosen
 * dates to SelectionListener.
 */
public class OffDutyLogsSheet extends BottomSheetDialogFragment implements IntCallback {
    RecyclerView vs;
    StringCheckAdapter adapter;
    /**
     * The dates to list, handed to the adapter as given.
     */
    ArrayList<String> options;

    SelectionListener listener;

    /**
     * Starting at 0 means the first tap is accepted, unless the device booted less than 2000 ms
     * earlier.
     */
    private long lastClickTime = 0;
    RelativeLayout skipLayout;
    TextView txtTitle;
    Button btnDone;

    public interface SelectionListener {
        void onSubmit(String selection);

        /**
         * Called with "skip" when the Skip row is tapped.
         */
        void onAction(String what);

    }

    public OffDutyLogsSheet(ArrayList<String> options, SelectionListener listener) {
        this.options = options;
        this.listener = listener;
    }

    /**
     * Needs onCreateView to have run first, because adapter is only created there.
     */
    public boolean hasSelection() {

        return adapter.getSelectedItems().size() > 0;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.velravia.mapp.R.layout.layout_bottom_sheet_dialog1, container, false);
        vs = rootView.findViewById(com.velravia.mapp.R.id.rvBottomSheet1);
        btnDone = rootView.findViewById(com.velravia.mapp.R.id.btnDone);
        skipLayout = rootView.findViewById(com.velravia.mapp.R.id.rlSkip);
        txtTitle = rootView.findViewById(R.id.txtTitle);

        txtTitle.setText("Create / Certify Off Duty Logs");

        vs.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The sheet itself is the adapter's IntCallback, so selection changes come back through
        // onResult.
        adapter = new StringCheckAdapter(options, this);
        vs.setAdapter(adapter);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        Drawable customDivider = ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider1);
        divider.setDrawable(customDivider);
        vs.addItemDecoration(divider);

        skipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 2000 ms debounce, shared by Skip and Done within this sheet.
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                // Skip reports no dates; the caller decides what skipping means.
                listener.onAction("skip");
            }
        });

        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SystemClock.elapsedRealtime() - lastClickTime < 2000) {
                    return;
                }

                lastClickTime = SystemClock.elapsedRealtime();

                // Turns the list's toString into a plain comma list. For example, [d1, d2] becomes
                // d1,d2. Every space is removed, including any inside an item.
                String pickedDate = adapter.getSelectedItems().toString().replace("[", "").replace("]", "").replace(" ", "");

                // An empty string cannot reach here in normal use, because Done is disabled when
                // nothing is checked.
                listener.onSubmit(pickedDate.trim());
            }
        });
        // Done starts disabled until at least one date is checked. onResult re-checks this on each
        // change.
        btnDone.setEnabled(hasSelection());

        return rootView;
    }

    @Override
    public void onResult(int count) {
        // The enabled state is read from the adapter's current selection on every change.
        btnDone.setEnabled(hasSelection());
    }

}
