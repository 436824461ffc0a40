/*
 * Backs an auto-complete field with divisions fetched from a server as the user types. getFilter's
 * performFiltering passes the typed text to fetchDivisions, which builds the request URL from the
 * stored token, device id and version, reads the JSON reply and turns it into ShowItem rows.
 * publishResults then swaps that list into items, which getCount, getItem and getView read.
 * stateFilter is set once at construction and chooses both the endpoint and the parser method, so
 * those two choices must stay in step.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.velravia.mapp.R;
import com.velravia.mapp.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.model2.ShowItem;
import network.InternetDialog;
import network.NetworkUtil;
import network.ResponseParser;

public class DivisionSearchAdapter extends BaseAdapter implements Filterable {

    List<ShowItem> items = new ArrayList<>();
    BaseActivity activity;
    /**
     * Null for the default division search, or "MAPP_SCAN_MODULE" in any letter case for the scan
     * variant.
     */
    String stateFilter;

    public DivisionSearchAdapter(Context context) {
        activity = (BaseActivity) context;
    }

    /** stateFilter "MAPP_SCAN_MODULE" searches the MAPP Scan divisions (MAPPScanFirstPageActivity). */
    public DivisionSearchAdapter(Context context, String stateFilter) {
        this(context);
        this.stateFilter = stateFilter;
    }

    /**
     * Returns an empty list when any exception is thrown or the status is not "1". Callers cannot
     * tell these cases from a search that found no matches.
     */
    public List<ShowItem> fetchDivisions(String search) {
        List<ShowItem> filterd = new ArrayList<>();
        try {
            // encode the term for the query string, spaces as %20
            search = URLEncoder.encode(search, "UTF-8").replace("+", "%20");

            URL url = null;
            SharedPreferences pref = activity.getSharedPreferences("MAPP_SP", Context.MODE_PRIVATE);
            String imei = activity.getLifeTimePrefs().getString("app_unique_id","");
            String versionCode = pref.getString("versionCode", null);
            if (stateFilter == null) url = new URL("https://api.example/index/get-eh-division-list?&cid=1001&t=" + activity.fetchAndStoreToken() + "&term=" + search + "&imei=" + imei + "&version=" + versionCode + "&ver=" + versionCode);
            else if (stateFilter.equalsIgnoreCase("MAPP_SCAN_MODULE")) {
                url = new URL("https://api.example/index/get-mappscan-division-list?&cid=1001&t=" + activity.fetchAndStoreToken() + "&term=" + search + "&imei=" + imei + "&version=" + versionCode + "&ver=" + versionCode);
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            String response;
            try {
                // Only the first line of the body is read, so the whole JSON reply must arrive on
                // one line.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                response = reader.readLine();
                reader.close();
            } finally {
                connection.disconnect();
            }

			JSONObject jsonResponse = new JSONObject(response);

            ResponseParser parser = new ResponseParser(activity);

            // When offline, the dialog is shown and the parsed reply is ignored, so the list stays
            // empty.
            if (!NetworkUtil.isOnline(activity)) {
                InternetDialog.show(activity, "", "internetConnectionError");
            } else if (jsonResponse.getString("status").equals("1")) {


                // The default search uses getDivisionList and the scan module uses
                // getDivisionListBasic, matching the endpoint picked above.
                if (stateFilter == null || !stateFilter.equalsIgnoreCase("MAPP_SCAN_MODULE"))
                    filterd = parser.getDivisionList(jsonResponse);
                else
                    filterd = parser.getDivisionListBasic(jsonResponse);

            } else if (jsonResponse.getString("status").equals("0")) {
            	String errorMsg = parser.getFirstError(jsonResponse);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();

            } else {
                // Any status other than "1" or "0" shows the server error and sends the user to
                // login.
                String errorMsg = parser.getServerError(jsonResponse);
                Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
            	activity.gotoLogin();
            }
        }  catch (UnknownHostException e){
            // An unknown host, for example one that cannot be resolved, shows the network dialog
            // instead of only logging the exception class.
            InternetDialog.show(activity,"","wifi_Network_InternetConnectionError");

        }         catch (Exception e) {
            // the message may carry the request URL with its token
            Log.v("Exception", e.getClass().getName());
        }
        return filterd;
    }

    @Override
    public int getCount() {
        return items.size(); //returns total of items in the list
    }

    @Override
    public ShowItem getItem(int position) {
        return items.get(position); //returns list item at the specified position
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and only their text is reset.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.custom_simple_spinner_drop_down_autosuggestion, parent, false);
        }

        ((TextView) convertView.findViewById(R.id.text1)).setText(getItem(position).value);

        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                return ((ShowItem) (resultValue)).value;
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                if (constraint != null) {
                    List<ShowItem> found = fetchDivisions(constraint.toString());
                    filterResults.values = found;
                    filterResults.count = found.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // An empty or failed search keeps the previous items and only invalidates the
                // list, so earlier suggestions are not replaced with an empty list.
                if (results != null && results.count > 0) {
                    items = (List<ShowItem>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
