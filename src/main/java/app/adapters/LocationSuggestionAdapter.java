package app.adapters;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Place suggestions for the location fields: the typed text is looked up with the device geocoder
 * and each match is offered once as "City, State". Lookups run on the filter's worker thread; a
 * failed lookup offers nothing.
 */
public class LocationSuggestionAdapter extends BaseAdapter implements Filterable {
    private static final int MAX_RESULTS = 10;

    private final Context context;
    private List<String> suggestions = new ArrayList<>();

    public LocationSuggestionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
        }
        ((TextView) convertView).setText(getItem(position));
        return convertView;
    }

    private List<String> lookUp(String text) {
        List<String> places = new ArrayList<>();
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(text, MAX_RESULTS);
            if (addresses == null) {
                return places;
            }
            for (Address address : addresses) {
                String city = address.getLocality() != null ? address.getLocality() : address.getFeatureName();
                if (city == null) {
                    continue;
                }
                String place = address.getAdminArea() != null ? city + ", " + address.getAdminArea() : city;
                if (!places.contains(place)) {
                    places.add(place);
                }
            }
        } catch (Exception e) {
            Log.v("LocationSuggestion", e.toString());
        }
        return places;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.toString().trim().length() > 0) {
                    List<String> found = lookUp(constraint.toString().trim());
                    results.values = found;
                    results.count = found.size();
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results != null && results.count > 0) {
                    suggestions = (List<String>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
