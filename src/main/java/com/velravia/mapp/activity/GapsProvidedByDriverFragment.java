/*
 * Shows a list of employment-history gaps in a RecyclerView inside EmploymentHistoryActivity. The
 * list must be given through setGaps before the view is built. In onCreate the fragment registers
 * itself with the host through setEmploymentFragment. When the list is empty at view creation, a
 * placeholder layout is shown instead of the title.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.adapters.EmploymentHistoryAdapter;
import app.model2.EmploymentHistory;

import java.util.ArrayList;

public class GapsProvidedByDriverFragment extends Fragment {
    ArrayList<EmploymentHistory> gaps;
    RecyclerView gapsList;
    LinearLayout emptyLayout;
    public EmploymentHistoryAdapter gapsAdapter;
    public TextView titleText, messageText;

    EmploymentHistoryActivity activity;

    /**
     * Works only after onCreateView has built gapsAdapter; before that it throws
     * NullPointerException. It does not re-check whether the list is empty.
     */
    public void refreshGaps() {
        gapsAdapter.notifyDataSetChanged();
    }

    /**
     * Must be called before onCreateView, which throws if gaps is null. Replacing the list
     * afterwards does not change the list reference the adapter already holds.
     */
    public void setGaps(ArrayList<EmploymentHistory> gaps) {
        this.gaps = gaps;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (EmploymentHistoryActivity) context;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (EmploymentHistoryActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity.setEmploymentFragment(this);
    }

    @Nullable @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gaps_provided_by_driver, container, false);
        gapsList = view.findViewById(R.id.recyclerView_fragmentGapsProvideByDriver);
        titleText = view.findViewById(R.id.txtTitle);
        messageText = view.findViewById(R.id.txtMsg);

        gapsAdapter = new EmploymentHistoryAdapter(activity, gaps, titleText, messageText);
        gapsList.setLayoutManager(new LinearLayoutManager(activity));
        gapsList.setAdapter(gapsAdapter);

        emptyLayout = view.findViewById(R.id.lnNOEH);
        // The empty state is decided once, at view creation.
        if(gaps.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
