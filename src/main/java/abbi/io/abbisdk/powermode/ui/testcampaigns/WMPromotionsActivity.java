package abbi.io.abbisdk.powermode.ui.testcampaigns;

import abbi.io.abbisdk.CampaignManager;
import abbi.io.abbisdk.PromoDataManager;
import abbi.io.abbisdk.PromotionItem;
import abbi.io.abbisdk.PromotionListAdapter;
import abbi.io.abbisdk.model.StepKind;
import abbi.io.abbisdk.model.WMPromotionObject;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Power mode's list of the downloaded campaigns; "Show" on a row triggers that campaign.
 */
public class WMPromotionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<PromotionItem> items = new ArrayList<>();
        List<String> ids = new ArrayList<>(PromoDataManager.getInstance().getKeyList());
        ids.addAll(PromoDataManager.getInstance().getKeys());
        for (String id : ids) {
            WMPromotionObject promotion = PromoDataManager.getInstance().getPromotion(id);
            items.add(new PromotionItem(id, promotion != null ? promotion.getName() : id));
        }
        ListView list = new ListView(this);
        list.setAdapter(new PromotionListAdapter(this, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = createShowRow();
                titleView.setText(items.get(position).getTitle());
                return row;
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CampaignManager.getInstance().trigger(items.get(position).getId(), StepKind.LinkKind.TRIGGER_API, "power_mode", "", null);
                finish();
            }
        });
        setContentView(list);
    }
}
