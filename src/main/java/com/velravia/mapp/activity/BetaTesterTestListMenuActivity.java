/*
 * Shows the beta-test menu screen. onCreate posts a token to the beta-list endpoint, and a status
 * "1" reply fills the RecyclerView through BetaTesterAdapter. Tapping any row posts the same token
 * to the instructions endpoint; a successful reply opens InstructionsActivity with the parsed
 * instructions and state list, then closes this screen. The inherited statusText field records
 * which request was sent last, and onResponse reads it to tell the two replies apart, so starting
 * a second request before the first answers makes both replies be handled as the second kind.
 */
package com.velravia.mapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.BetaTesterAdapter;

import com.velravia.mapp.R;

import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

import java.util.HashMap;

import org.json.JSONObject;

public class BetaTesterTestListMenuActivity extends BaseActivity implements ResponseCallback, BetaTesterAdapter.ItemClickListener {
  Toolbar toolbar;
  TextView titleView;
  /**
   * Both endpoints are assigned in onCreate, so loadBetaList and loadInstructions can only run
   * after onCreate.
   */
  String betaListUrl, instructionsUrl;
  private LinearLayout navigateBackLayout;
  private LinearLayout chatAppbarLayout;
  RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_beta_tester_list);
      View toolbarLayout = findViewById(R.id.toolbarLayout);
    toolbar = toolbarLayout.findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    navigateBackLayout = toolbarLayout.findViewById(R.id.lnNavigateBack);
    chatAppbarLayout = toolbarLayout.findViewById(R.id.lnChatAppbar);
    titleView = toolbarLayout.findViewById(R.id.toolbar_title);
    recyclerView = findViewById(R.id.rvBetaTestMenu);
    betaListUrl = "https://backend.example/api/get-beta-list";
    instructionsUrl = "https://backend.example/api/get-beta-screen-instructions";
    // The toolbar back arrow behaves the same as the system back button in onBackPressed.
    navigateBackLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        BetaTesterTestListMenuActivity.this.gotoDashboard();
        applySlideInLeftTransition();
        finish();
      }
    });
    chatAppbarLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                initSdk();
              }
    });
    titleView.setText("BETA");
    // The list request starts as soon as the views are wired, because onResponse needs
    // recyclerView to be already found.
    loadBetaList();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  /**
   * Shows the loading dialog, tags the request as "beta_list" for onResponse and posts the token
   * under key "t". The dialog is dismissed only inside onResponse.
   */
  private void loadBetaList() {
    showLoadingDialogSized("SHOW");
    statusText = "beta_list";
      HashMap<String, String> params = new HashMap<>();
      params.put("t", fetchAndStoreToken());
      new ApiRequest(betaListUrl, params, "POST", this).execute();

  }

  /**
   * Same flow as loadBetaList but tagged "beta_instruction", so a status "1" reply opens
   * InstructionsActivity instead of filling the list.
   */
  private void loadInstructions() {
    showLoadingDialogSized("SHOW");
    statusText = "beta_instruction";
      HashMap<String, String> params = new HashMap<>();
      params.put("t", fetchAndStoreToken());
    new ApiRequest(instructionsUrl, params, "POST", this).execute();

  }

  @Override
  public void onResponse(ApiRequest apiRequest) {
    // When there is no connection or the request is still loading, nothing is parsed and only the
    // internet dialog is shown.
    if (apiRequest.noInternet || apiRequest.isLoading) {
      showLoadingDialogSized("DISMISS");
      InternetDialog.show(this, " ", "");
    } else {
      try {
        String result = apiRequest.getParsedValue("JSON");
        JSONObject jsonResponse = new JSONObject(result);
        ResponseParser parser = new ResponseParser(this);
        String status = jsonResponse.getString("status");
        if (status.equals("1")) {
          if (statusText.equals("beta_list")) {
            // A new layout manager and adapter are built on every successful list reply, so a
            // repeated load replaces the rows instead of appending to them.
            LinearLayoutManager horizontalLayoutManager10 = new LinearLayoutManager(BetaTesterTestListMenuActivity.this);
            recyclerView.setLayoutManager(horizontalLayoutManager10);
            BetaTesterAdapter  mAdapter = new BetaTesterAdapter( BetaTesterTestListMenuActivity.this, parser.getBetaTestMenuList(jsonResponse), this);
            recyclerView.setAdapter(mAdapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), horizontalLayoutManager10.getOrientation());
            dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider1));
            recyclerView.addItemDecoration(dividerItemDecoration);
          } else if (statusText.equals("beta_instruction")) {
            // The parsed instructions and state drop-down travel in one Bundle under
            // "instructions". finish() removes this screen, so going back from
            // InstructionsActivity does not return here.
            Intent intent = new Intent(new Intent(BetaTesterTestListMenuActivity.this, InstructionsActivity.class));
            Bundle bundleObject = new Bundle();
            bundleObject.putSerializable("instructions_bundle", parser.getInstructionData(jsonResponse));
            bundleObject.putStringArrayList("states", parser.getStatesDropDown(jsonResponse, this));
            intent.putExtra("instructions", bundleObject);
            this.startActivity(intent);
            applySlideInRightTransition();
            finish();
          }
        /*Status = "-2" logs the user out.*/
        } else if (status.equals("-2")) {
          showLoadingDialogSized("DISMISS");
          Toast.makeText(this, parser.getMessage(jsonResponse), Toast.LENGTH_LONG).show();
          gotoLogin();
          return;
          /*Update available*/
        } else if (status.equals("10")) {
          showLoadingDialogSized("DISMISS");
          showUpdateAvailableDialog(parser.getUpdateAvailable(jsonResponse));
          return;
        } else if (status.equals("0")) {
          showLoadingDialogSized("DISMISS");
          showToast2(parser.getFirstError(jsonResponse));
          return;
        }
        /*Maintenance mode message.*/
        else if (status.equals("21")) {
          showLoadingDialogSized("DISMISS");
          gotoMaintenance(parser.getMessage(jsonResponse));
          return;
        }
        // Reached for status "1" and for any status not matched above; every other branch has
        // already dismissed the dialog and returned.
        showLoadingDialogSized("DISMISS");
      } catch (Exception e) {
        showLoadingDialogSized("DISMISS");
        Log.v("Exception", " " + e.toString());
      }
    }
  }

  @Override
  public void onItemClick(int position) {
    loadInstructions();
  }

  @Override
  public void onBackPressed() {
    gotoDashboard();
    applySlideInLeftTransition();
    finish();
  }
}
