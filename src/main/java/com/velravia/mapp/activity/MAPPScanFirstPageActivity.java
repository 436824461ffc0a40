package com.velravia.mapp.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.ScanListAdapter;
import app.model2.Address;
import app.model2.Delivery;
import network.ApiRequest;
import network.InternetDialog;
import network.ResponseCallback;
import network.ResponseParser;

/**
 * MAPP Scan (dashboard tile 3): the driver's scanned logs the office rejected, one row per log
 * date and division. Tapping a row shows that rejection's alert (title, message, two answers).
 * Back returns to the dashboard.
 */
public class MAPPScanFirstPageActivity extends BaseActivity implements ResponseCallback, ScanListAdapter.ScanClickListener {

    String rejectionsUrl = "https://api.example/mapp/api/get-mappscan-rejections";
    RecyclerView rejectionList;
    TextView emptyText;
    ArrayList<Delivery> rejections = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("MAPP Scan");
        title.setTextSize(18);
        column.addView(title);
        emptyText = new TextView(this);
        column.addView(emptyText);
        rejectionList = new RecyclerView(this);
        rejectionList.setLayoutManager(new LinearLayoutManager(this));
        column.addView(rejectionList);
        setContentView(column);

        showLoadingDialogSized("SHOW");
        HashMap<String, String> params = new HashMap<>();
        params.put("t", fetchAndStoreToken());
        new ApiRequest(rejectionsUrl, params, "POST", this).execute();
    }

    @Override
    public void onItemClick(int index) {
        if (index < 0 || index >= rejections.size()) return;
        Address alert = rejections.get(index).address;
        if (alert == null) return;
        new AlertDialog.Builder(this)
                .setTitle(alert.street)
                .setMessage(Html.fromHtml(alert.city == null ? "" : alert.city))
                .setPositiveButton(alert.state, (dialog, which) -> dialog.dismiss())
                .setNegativeButton(alert.zip, (dialog, which) -> dialog.dismiss())
                .show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        gotoDashboard();
    }

    @Override
    public void onResponse(ApiRequest request) {
        showLoadingDialogSized("DISMISS");
        if (request.noInternet || request.isLoading) {
            InternetDialog.show(this, " ", "");
            return;
        }
        try {
            JSONObject json = new JSONObject(request.getParsedValue("JSON"));
            ResponseParser parser = new ResponseParser(this);
            switch (json.getString("status")) {
                case "1":
                    rejections = parser.getScanRejectionList(json);
                    emptyText.setText(rejections.isEmpty() ? parser.getMessage(json) : "");
                    rejectionList.setAdapter(new ScanListAdapter(this, rejections, this));
                    break;
                case "0":
                    showToast2(parser.getFirstError(json));
                    break;
                case "-2":
                    Toast.makeText(this, parser.getMessage(json), Toast.LENGTH_LONG).show();
                    gotoLogin();
                    break;
                case "10":
                    showUpdateAvailableDialog(parser.getUpdateAvailable(json));
                    break;
                case "21":
                    gotoMaintenance(parser.getMessage(json));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
