/*
 * Supplies rows for a list of Product entries, each showing an icon, a title and a subtitle.
 * getView reuses the passed-in row when there is one and fills it from the product at that
 * position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravia.mapp.R;

import java.util.ArrayList;

import app.model2.Product;

public class PolicyAdapter extends BaseAdapter {

    private ArrayList<Product> policies;
    /**
     * Row views are kept in fields but looked up again on every getView call. Each call overwrites
     * them, so they only refer to the row filled last.
     */
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    Context context;

    public PolicyAdapter(Context context, ArrayList<Product> policies){
        this.context = context;
        this.policies = policies;
    }

    public int getCount() {
        return policies.size();
    }

    public Object getItem(int position) {
        return policies.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {


        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // Inflates only when no recycled view is given. Otherwise the recycled row's three views
        // are refilled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_policies_child_items, parent, false);
        }

        iconView = (ImageView) convertView.findViewById(R.id.imgPolicyIcon);
           titleView       = (TextView) convertView.findViewById(R.id.txtPolicyTitle1);
         subtitleView =  (TextView) convertView.findViewById(R.id.txtPolicyTitle2);

        Product nvpair = policies.get(position);
        iconView.setImageResource(nvpair.iconRes);
        titleView.setText(nvpair.title);
        subtitleView.setText(nvpair.subtitle);


        return convertView;
    }

}
