/*
 * Bottom sheet that shows a Category's time-zone options, pre-selects the one matching its stored
 * zone name, and returns the chosen TimeZoneItem through TimeZoneCallback on Continue.
 * TimeZoneAdapter keeps the selection within the list. The dialog registers itself as the
 * adapter's IntCallback but ignores those results and only reads adapter.getSelectedItem() when
 * Continue is pressed. Continue and Close share one 2000 ms debounce timestamp.
 */
package dialogs;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;

import app.adapters.TimeZoneAdapter;
import app.hos.parse.IntCallback;
import app.model2.Category;
import app.model.TimeZoneItem;

import java.util.ArrayList;

public class TimeZoneDialog extends BottomSheetDialogFragment implements IntCallback {

    TimeZoneCallback callback;
    RecyclerView timeZoneList;
    TimeZoneAdapter adapter;
    /**
     * Same list object as selection.options, assigned wherever selection is assigned so the two
     * stay paired.
     */
    ArrayList<TimeZoneItem> timeZones;
    Button closeButton;
    Button continueButton;

    /**
     * Holds options and selectedTimezone; selectedTimezone must be non-null, because isEmpty is
     * called on it.
     */
    Category selection;
    private long mLastClickTime = 0;

    public TimeZoneDialog() {
    }

    /**
     * selection goes into the arguments so onCreate can rebuild both selection and timeZones after
     * the framework re-creates the sheet with the empty constructor.
     */
    public TimeZoneDialog(Category selection, TimeZoneCallback callback) {
        this.selection = selection;
        timeZones = selection.options;
        this.callback = callback;
        Bundle args = new Bundle();
        args.putSerializable("selection", selection);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments; the screen that shows it is its callback.
        if (selection == null) {
            selection = (Category) getArguments().getSerializable("selection");
            timeZones = selection.options;
            // The cast throws ClassCastException if the host activity does not implement
            // TimeZoneCallback.
            callback = (TimeZoneCallback) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_bottom_sheet_time_zone, container, false);

        timeZoneList = root.findViewById(R.id.rvTimeZone);
        continueButton = root.findViewById(R.id.btnContinue);
        closeButton = root.findViewById(R.id.btnClose);

        timeZoneList.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new TimeZoneAdapter(getActivity(), timeZones, this);
        timeZoneList.setAdapter(adapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider1));
        timeZoneList.addItemDecoration(itemDecorator);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 2 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Whatever the adapter reports as selected is passed on unchanged, and the sheet
                // closes afterwards.
                callback.onTimeZoneSelected(adapter.getSelectedItem());
                dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 2 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dismiss();
            }
        });

        // An empty stored name skips matching and leaves the adapter's default selection.
        if(!selection.selectedTimezone.isEmpty()) {
            for (int i = 0; i < timeZones.size(); i++) {
                // Names match ignoring case and surrounding spaces, and the first match wins: a
                // stored " utc " selects an option named "UTC".
                if(timeZones.get(i).getName().toLowerCase().trim().equals(selection.selectedTimezone.toLowerCase().trim())) {
                    adapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        return root;
    }

    /**
     * Clicks reported by the adapter need no action here, because Continue asks the adapter for
     * its selection directly.
     */
    @Override
    public void onResult(int value) {

    }

    public interface TimeZoneCallback {
        void onTimeZoneSelected(TimeZoneItem item);
    }
}
