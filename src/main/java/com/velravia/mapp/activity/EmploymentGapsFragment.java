/*
 * Lists the employment gaps handed over by the EmploymentHistoryActivity host, or shows an
 * empty-state panel when there are none. setGaps must be called before the view is created,
 * because onCreateView reads the list at once. onCreate registers this fragment with the host
 * through setGapsFragment. The adapter works on the same list object, so changes made to it in
 * place appear once refreshList runs.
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

import app.adapters.EmploymentGapAdapter;

import app.model2.EmploymentGap;

import java.util.ArrayList;

public class EmploymentGapsFragment extends Fragment {

    EmploymentHistoryActivity activity;
    public RecyclerView recyclerView;
    public EmploymentGapAdapter adapter;
    public TextView title, message;
    /**
     * Stored by reference in setGaps, so it is the same object the adapter displays.
     */
    ArrayList<EmploymentGap> gaps;
    LinearLayout emptyLayout;

    /**
     * Needs onCreateView to have run so the adapter exists; it does not update the empty-state
     * panel.
     */
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    public void setGaps(ArrayList<EmploymentGap> gaps) {
        this.gaps = gaps;
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        // Both overloads cast the host to EmploymentHistoryActivity; any other host type throws
        // ClassCastException.
        activity = (EmploymentHistoryActivity)context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (EmploymentHistoryActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after onAttach has cached the host, so the host reference is already set.
        activity.setGapsFragment(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gaps_provided_by_system, container, false);
        title = view.findViewById(R.id.title);
        title.setText(activity.ehText);
        message  = view.findViewById(R.id.txtMsg);
        recyclerView = view.findViewById(R.id.recyclerView_fragmentGapsProvideBySystem);
        // The adapter also gets the title and message views and the host twice, as both context
        // and collaborator.
        adapter = new EmploymentGapAdapter(activity, activity, gaps, title, message);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);

        emptyLayout = view.findViewById(R.id.lnNOEH);

        // Visibility is decided once, at view creation: with no gaps the title is hidden and the
        // panel shown; later list changes leave this as it is.
        if (gaps.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
