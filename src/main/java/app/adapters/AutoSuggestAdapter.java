/*
 * Supplies autocomplete rows, fetched from a remote list endpoint, for the text typed into a
 * field. The Filter from getFilter passes the typed constraint to fetchSuggestions. That method
 * builds a GET query from the keyword, a stored device id, a stored version code and a token from
 * the activity, then parses the first response line as JSON into a list. publishResults replaces
 * the shared results list that getCount, getItem and getView read, so those methods reflect the
 * last non-empty fetch. Each row shows the item's value field, and the same field becomes the
 * completion text.
 */
package app.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import app.model2.Store;
import model.Studio;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import network.InternetDialog;
import network.NetworkUtil;
import network.ResponseParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoSuggestAdapter extends BaseAdapter implements Filterable {
    /**
     * The context given to the constructor must be a BaseActivity, since it supplies preferences,
     * the token, dialogs, toasts and the login redirect.
     */
    BaseActivity activity;
    /**
     * Holds the last non-empty result set; an empty fetch leaves it unchanged and only invalidates
     * the view.
     */
    List<Store> results = new ArrayList<>();

    public AutoSuggestAdapter(Context context) {
        this.activity = (BaseActivity) context;
    }

    /**
     * Never throws: on a parse error, a non-"1" status, no connection or any exception it reports
     * or logs the problem and returns an empty list.
     */
    public List<Store> fetchSuggestions(String keyword) {
        List<Store> suggestions = new ArrayList<>();
        try {
            // URLEncoder encodes a space as "+", which the replace turns into "%20", so "new york"
            // is sent as "new%20york".
            keyword = URLEncoder.encode(keyword, "UTF-8").replace("+", "%20");
            String imei = activity.getLifeTimePrefs().getString("app_unique_id", "");
            // If no version code was stored this is null, and concatenation puts the text "null"
            // into both version parameters.
            String version = activity.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE).getString("versionCode", null);
            URL urlForGetRequest = new URL(
                    "https://api.example/index/get-eh-dotco-list?&cid=1001&t=" + activity.fetchAndStoreToken() +
                            "&term=" + keyword + "&imei=" + imei +
                            "&version=" + version + "&ver=" + version
            );

            HttpURLConnection connection = (HttpURLConnection) urlForGetRequest.openConnection();

            BufferedReader br;

            String fullResponse = null;
            try {
                br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                // Only the first line is read, so the whole JSON body must arrive on one line; a
                // null line makes the JSONObject constructor throw, which the general catch logs.
                fullResponse = br.readLine();
                br.close();
            } finally {
                // disconnect sits in finally so the connection is released even when reading
                // throws.
                connection.disconnect();
            }
            JSONObject json = new JSONObject(fullResponse);
            ResponseParser parser = new ResponseParser(activity);
            // The connectivity check runs after the response has been parsed; when it fails the
            // dialog is shown and the empty list is returned.
            if (!NetworkUtil.isConnected(activity)) {
                InternetDialog.show(activity, "", "internetConnectionError");

            } else {
                // Status "1" yields the parsed list, "0" shows the first error briefly, and any
                // other status shows the error message and sends the user to login.
                if (json.getString("status").equals("1"))
                    suggestions = new ArrayList<Store>(parser.getStudioList(json));
                else if (json.getString("status").equals("0")) {
                    String errors = parser.getFirstError(json);
                    Toast.makeText(activity, errors, Toast.LENGTH_SHORT).show();
                } else
                {
                    String errors = parser.getErrorMessage(json);
                    Toast.makeText(activity, errors, Toast.LENGTH_LONG).show();
                    activity.gotoLogin();
                }


            }
        } catch (UnknownHostException unknown) {
            // An unresolvable host is treated as a network problem and gets its own dialog instead
            // of only a log line.
            InternetDialog.show(activity, "", "wifi_Network_InternetConnectionError");
        } catch (Exception e) {
            Log.v("Exception", e.toString());
        }
        return suggestions;
    }

    @Override
    public Store getItem(int position) {
        return results.get(position);
    }

    @Override
    public int getCount() {
        return results.size();
    }

    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The text put into the field on completion is the dotco name (the parser's value).
                return ((Studio) (resultValue)).value;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                Log.v("conn11", constraint + "");
                FilterResults filterResults = new FilterResults();
                // A null constraint, as when the field is cleared, gives zero results without any
                // request.
                if (constraint != null) {
                    List<Store> found = fetchSuggestions(constraint.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Zero results keep the previous list and only call notifyDataSetInvalidated.
                if (results != null && results.count > 0) {
                    // The unchecked cast holds because values is only ever the List<Store> set in
                    // performFiltering.
                    AutoSuggestAdapter.this.results = (List<Store>) (results.values);
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }};
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.custom_simple_spinner_drop_down_autosuggestion, parent, false);
        }
        TextView txtVText = (TextView) convertView.findViewById(R.id.text1);
        // Each item is cast to Studio for display, so every entry in results must be a Studio or
        // this throws ClassCastException.
        txtVText.setText(((Studio) getItem(position)).value);
        return convertView;
    }
}
