/*
 * Shows the drivers held in the LoginActivity host's usernameList and posts the chosen one to the
 * second sign-up step. The host is cached in onAttach. onCreate restores the list from saved state
 * and fixes the endpoint. onCreateView builds the list and wires the two buttons. The adapter is
 * handed both this fragment and the shared list, and selectedDriver is public so it can be
 * assigned from outside. submitSelectedDriver reads selectedDriver, writes statusText and
 * selectedAccount on the host, and starts an ApiRequest with the host as its context.
 */
package com.velravia.mapp.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velravia.mapp.R;

import app.adapters.DriverNameAdapter;

import app.model2.Binding;

import network.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;

public class DriverSelectFragment extends Fragment {

    /**
     * Host cast in onAttach; every other method reads or writes its fields, so it must be attached
     * first.
     */
    LoginActivity activity;
    Button nextButton;
    RecyclerView driverList;
    DriverNameAdapter driverAdapter;
    String submitUrl;
    /**
     * Null means nothing has been picked yet.
     */
    public Binding selectedDriver;

    /**
     * Sends one parameter, driver_uniqid, taken from the chosen driver's uniqId.
     */
    public void submitSelectedDriver() {
        HashMap<String, String> params = new HashMap<>();
        // With no selection only a toast is shown, and no dialog or request is started.
        if(selectedDriver == null) {
            Toast.makeText(activity, "Please select the driver name", Toast.LENGTH_SHORT).show();
        }
        else {
            params.put("driver_uniqid", selectedDriver.uniqId);
            activity.showLoadingDialogSized("SHOW");
            // Step name and chosen driver are stored on the host before the request is started, so
            // they already hold these values while it runs.
            activity.statusText = "SECOND_STEP_SIGN_UP";
            activity.selectedAccount = selectedDriver;
            ApiRequest request = new ApiRequest(submitUrl, params, "POST", activity);
            request.execute();
        }
    }

    /**
     * Both overloads cast the host to LoginActivity, so hosting this fragment in another activity
     * type throws ClassCastException.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        activity = (LoginActivity)context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (LoginActivity)context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null) {
            // Reads back the list stored under "drivers" in onSaveInstanceState, replacing the
            // host's list on recreation.
            activity.usernameList = (ArrayList<Binding>)savedInstanceState.getSerializable("drivers");
        }
        submitUrl = "https://driver-portal.example/mapp/index/sign-up-two";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up_step2_new, container, false);
        nextButton = view.findViewById(R.id.btn_next_SignUp_step2);
        Button cancelButton = view.findViewById(R.id.btnCancel);
        TextView driverText = view.findViewById(R.id.txt_DriverName_s2);
        TextView driverText2 = view.findViewById(R.id.txt_DriverName2_s2);
        driverList = view.findViewById(R.id.recyclerView_SignUp_Step2);

        // Converts dp to pixels, and the added 0.5 rounds to the nearest pixel: at density 2.0,
        // 150dp gives 300; at 1.5, 225.5 truncates to 225.
        float dp = activity.getResources().getDisplayMetrics().density;
        DisplayMetrics metricsB = activity.getResources().getDisplayMetrics();
        // On wider screens with several drivers the list is limited to 150dp
        if (metricsB.widthPixels >= 400 && activity.usernameList.size() >= 3) {
            driverList.getLayoutParams().height= (int)(150* dp + 0.5f);
            // Editing the existing LayoutParams in place does not relayout by itself, so a new
            // layout pass is requested.
            driverList.requestLayout();
        }
        DisplayMetrics metricsA = getResources().getDisplayMetrics();
        Log.v("scr1112",""+metricsA.widthPixels+" "+metricsA.heightPixels);
        driverAdapter = new DriverNameAdapter(activity, this, activity.usernameList);
        driverList.setLayoutManager(new LinearLayoutManager(activity));
        driverList.setAdapter(driverAdapter);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelectedDriver();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the sign-up screen, passing true where the login screen passes false.
                activity.showSignUpFragment(true);
            }
        });
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the driver list across recreation, paired with the read in onCreate.
        outState.putSerializable("drivers", activity.usernameList);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
