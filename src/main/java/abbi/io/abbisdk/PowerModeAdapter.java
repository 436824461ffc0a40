/*
 * Backs a list of string pairs shown as a settings-style panel, building a new row view on every
 * getView call instead of reusing the recycled view passed in. getView uses each pair's first
 * string to choose the row type: a header, a grey separator, or an info row that shows the pair's
 * two strings as title and value. The "Sync app" row and the logs row also get a right-aligned
 * button. Header and button taps are forwarded to the ActionListener in listener, and every
 * callback checks it for null first. The rows list is read by index on each getCount and getView
 * call, so changes to it appear when the list next asks for views.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class PowerModeAdapter extends BaseAdapter {
    public Context context;
    public ArrayList<Pair<String, String>> rows;
    /**
     * The constructor assigns a PowerModeController here, so that type must implement
     * ActionListener for this to compile.
     */
    public ActionListener listener;

    public PowerModeAdapter(Context context, ArrayList<Pair<String, String>> rows, PowerModeController listener) {
        this.context = context;
        this.rows = rows;
        this.listener = listener;
    }

    /**
     * Builds the header row with a fixed title and 15dp padding. The TextView is made
     * non-focusable and non-clickable, and descendant focus is blocked, so taps reach the
     * RelativeLayout's own click listener.
     */
    public final RelativeLayout createHeader() {
        int padding = ViewUtils.dpToPx(15);
        RelativeLayout headerLayout = new RelativeLayout(this.context);
        headerLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        TextView headerView = new TextView(this.context);
        headerView.setText("User Attributes");
        headerView.setTextColor(Color.BLACK);
        headerView.setTextSize(16);
        headerView.setId(R.id.abbi_walk_power_mode_list_header_view);
        headerView.setPadding(padding, padding, padding, padding);
        headerView.setFocusable(false);
        headerView.setFocusableInTouchMode(false);
        headerView.setClickable(false);
        headerLayout.addView(headerView);
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from the callback is logged instead of being thrown out of the
                // click dispatch.
                try {
                    if (listener != null)
                        listener.onHeaderClicked();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                }
            }
        });
        return headerLayout;
    }

    /**
     * Builds a grey bar 50 raw pixels high, not dp. The row is made non-focusable and
     * non-clickable, so tapping it does nothing.
     */
    public final RelativeLayout createSeparatorRow() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        View v = new View(context);
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 50));
        v.setBackgroundColor(Color.parseColor("#f6f6f6"));
        layout.addView(v);
        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        layout.setClickable(false);
        return layout;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int i) {
        return rows.get(i);
    }

    /**
     * Every position reports id 0, so ids do not tell rows apart.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is built on each call and the view argument is ignored, so no state carries
        // over between calls for the same position.
        Pair<String, String> p = rows.get(i);
        RelativeLayout rowLayout;
        // Switching on p.first throws NullPointerException if a pair's first string is null. A
        // data pair whose title is exactly "User Attributes" or "separator" is drawn as the header
        // or separator row instead of an info row.
        switch (p.first) {
            case "User Attributes":
                rowLayout = createHeader();
                break;
            case ("separator"):
                rowLayout = createSeparatorRow();
                break;
            default:
                rowLayout = createInfoRow();
                // Finds the two TextViews by the ids that createInfoRow gives them, then shows the
                // pair's first string as the title and its second as the value.
                TextView titleView = rowLayout.findViewById(R.id.abbi_walk_power_mode_promotion_title_row_list);
                TextView typeView = rowLayout.findViewById(R.id.abbi_walk_power_mode_promotion_type_row_list);
                if (titleView != null)
                    titleView.setText(p.first);
                if (typeView != null)
                    typeView.setText(p.second);

                // The title chooses the trailing button: "Sync app" gets a Sync button, the logs
                // row gets a logs button, and any other title has either button removed.
                switch (p.first) {
                    case "Sync app":
                        int syncBtnId = R.id.abbi_walk_power_mode_sync_button;
                        // The id lookup makes sure the row never ends up with two Sync buttons.
                        if (rowLayout.findViewById(syncBtnId) == null) {
                            Button syncButton = new Button(context);
                            syncButton.setId(syncBtnId);
                            syncButton.setBackgroundColor(Color.TRANSPARENT);
                            syncButton.setTextColor(Color.parseColor(ThemeConstants.primaryColor));
                            syncButton.setText("Sync");
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // The layout-direction call runs only above JELLY_BEAN_MR1. It fixes
                            // the params to left-to-right before ALIGN_PARENT_RIGHT is added.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
                                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            syncButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (listener != null)
                                        listener.onSyncClicked();
                                }
                            });
                            rowLayout.addView(syncButton, params);
                        }
                        break;
                    case "WalkMe Logs":
                        int sendLogsBtnId = R.id.abbi_walk_power_mode_send_logs_button;
                        if (rowLayout.findViewById(sendLogsBtnId) == null) {
                            Button sendLogsButton = new Button(context);
                            sendLogsButton.setId(sendLogsBtnId);
                            sendLogsButton.setBackgroundColor(Color.TRANSPARENT);
                            sendLogsButton.setTextColor(Color.parseColor(ThemeConstants.primaryColor));
                            sendLogsButton.setText("Send Logs");
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
                                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                            View.OnClickListener listener;
                            // The value string chooses the button's mode. "Start Tracking SDK
                            // Logs" gives a Track Logs button that calls onTrackLogsClicked; any
                            // other value gives Send Logs and onSendLogsClicked. A null value
                            // throws NullPointerException. The local variable listener hides the
                            // field, which is why the callbacks use
                            // PowerModeAdapter.this.listener.
                            if (p.second.equals("Start Tracking SDK Logs")) {
                                sendLogsButton.setText("Track Logs");
                                listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (PowerModeAdapter.this.listener != null)
                                            PowerModeAdapter.this.listener.onTrackLogsClicked();
                                    }
                                };
                            } else {
                                sendLogsButton.setText("Send Logs");
                                listener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (PowerModeAdapter.this.listener != null)
                                            PowerModeAdapter.this.listener.onSendLogsClicked();
                                    }
                                };
                            }
                            sendLogsButton.setOnClickListener(listener);
                            rowLayout.addView(sendLogsButton, params);
                        }
                        break;
                    default:
                        // Detaches each button through whatever parent it has, so removal works at
                        // any nesting depth.
                        View syncBtn = rowLayout.findViewById(R.id.abbi_walk_power_mode_send_logs_button);
                        if (syncBtn != null)
                            ((ViewGroup) syncBtn.getParent()).removeView(syncBtn);
                        syncBtn = rowLayout.findViewById(R.id.abbi_walk_power_mode_sync_button);
                        if (syncBtn != null)
                            ((ViewGroup) syncBtn.getParent()).removeView(syncBtn);
                        break;
                }
                break;
        }
        return rowLayout;
    }

    /**
     * Builds a padded row holding a vertical LinearLayout with a title TextView and a value
     * TextView. getView finds them by their ids and replaces the placeholder texts.
     */
    public final RelativeLayout createInfoRow() {
        int padding = ViewUtils.dpToPx(5);
        int hPadding = ViewUtils.dpToPx(8);
        RelativeLayout parent = new RelativeLayout(this.context);
        parent.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        parent.setPadding(hPadding, padding, hPadding, padding);
        LinearLayout linearLayout = new LinearLayout(this.context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(padding, padding, padding, padding);
        linearLayout.setLayoutParams(layoutParams);
        TextView titleView = new TextView(context);
        titleView.setFocusable(false);
        titleView.setFocusableInTouchMode(false);
        titleView.setClickable(false);
        titleView.setId(R.id.abbi_walk_power_mode_promotion_title_row_list);
        titleView.setText("App Info title");
        try {
            // 0 is View.IMPORTANT_FOR_ACCESSIBILITY_AUTO. Catching Throwable also catches Errors
            // such as NoClassDefFoundError if the androidx class is missing at runtime, and logs
            // them.
            androidx.core.view.ViewCompat.setImportantForAccessibility(titleView, 0);
        } catch (Throwable t) {
            Logger.error(t.getMessage());
        }
        titleView.setTextColor(Color.parseColor(ThemeConstants.darkTextColor));
        titleView.setTextSize(20);
        LinearLayout.LayoutParams titleViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // setTextAppearance applies the style's attributes on top of the colour and size set just
        // above, so any attribute the style defines wins.
        titleView.setTextAppearance(context, android.R.style.TextAppearance_Widget_TextView);
        titleView.setLayoutParams(titleViewParams);
        linearLayout.addView(titleView);

        TextView typeView = new TextView(context);
        typeView.setId(R.id.abbi_walk_power_mode_promotion_type_row_list);
        // Half of the 5dp padding, about 2.5dp before rounding, is added above the value to
        // separate it from the title.
        typeView.setPadding(0, padding / 2, 0, 0);
        typeView.setText("App Info value");
        typeView.setTextColor(Color.parseColor(ThemeConstants.scrimColor));
        typeView.setTextSize(12);
        LinearLayout.LayoutParams typeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        typeView.setLayoutParams(typeViewParams);
        linearLayout.addView(typeView);
        parent.addView(linearLayout);
        return parent;
    }

    /**
     * Callbacks for the header tap and for the three actions of the buttons that getView adds.
     */
    public interface ActionListener {
        void onHeaderClicked();

        void onSyncClicked();

        void onSendLogsClicked();

        void onTrackLogsClicked();
    }
}
