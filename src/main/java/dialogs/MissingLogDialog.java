/*
 * Bottom sheet that lists missing-log strings in a RecyclerView with dividers and closes on one
 * button. The strings come from the constructor or, after re-creation, from the "logs" argument.
 * onCreateView hands them to BottomSheetAdapter and picks a singular or plural title from their
 * count.
 */
package dialogs;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;

import app.adapters.BottomSheetAdapter;

import java.util.ArrayList;

public class MissingLogDialog extends BottomSheetDialogFragment {

    /**
     * Kept as given; the adapter receives this same list reference.
     */
    ArrayList<String> logs;
    RecyclerView logList;
    BottomSheetAdapter adapter;
    Button closeButton;
    TextView titleView;
    /**
     * Close taps less than 2000 ms after the last accepted one are dropped.
     */
    private long mLastClickTime = 0;

    public MissingLogDialog() {
    }

    /**
     * Puts the list in the arguments as well, so the re-creation path in onCreate can read it
     * back.
     */
    public MissingLogDialog(ArrayList<String> logs) {
        this.logs = logs;
        Bundle args = new Bundle();
        args.putStringArrayList("logs", logs);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments.
        if (logs == null) {
            logs = getArguments().getStringArrayList("logs");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_bottom_sheet_dialog2, container, false);

        logList = root.findViewById(R.id.rvBottomSheet1);
        closeButton = root.findViewById(R.id.btnClose);
        titleView = root.findViewById(R.id.txtTitle);

        logList.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new BottomSheetAdapter(logs);

        logList.setAdapter(adapter);

        // A vertical DividerItemDecoration draws custom_divider1 between rows in place of the
        // default divider drawable.
        DividerItemDecoration itemDecorator = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.custom_divider1));
        logList.addItemDecoration(itemDecorator);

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

        // Plural only above one entry: 2 logs give "Missing Logs", while 1 entry or an empty list
        // gives "Missing Log".
        titleView.setText(logs.size() > 1 ? "Missing Logs" : "Missing Log");

        return root;
    }
}
