/*
 * Shows a bottom sheet that lists the given dates as checkboxes and reports either a skip or the
 * chosen dates to the caller's listener. onCreateView wraps each date in an unchecked
 * FourteenDayList and hands that list to an OffDutyDateAdapter, with this sheet as its callback,
 * then wires Skip and Done. The adapter writes checkbox state into the shared entries and then
 * calls onDateChecked, which recounts them to enable or disable Done. Done joins the checked dates
 * into one comma-separated string, and both buttons share one click-throttle timestamp.
 */
package dutylogs;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.binding.OffDutyBottomSheetBinding;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class OffDutyBottomSheet extends BottomSheetDialogFragment implements OffDutyDateAdapter.OnDateCheckedListener {
    private final OffDutyBottomSheetListener listener;
    /**
     * Set in onCreateView. Any read before then throws UninitializedPropertyAccessException
     * through the Kotlin intrinsic, and the same holds for binding.
     */
    private OffDutyDateAdapter offDutyAdapter;
    private OffDutyBottomSheetBinding binding;
    /**
     * Raw dates from the caller, read each time onCreateView builds a fresh adapter list. The
     * sheet itself does not change it.
     */
    private final ArrayList<String> offDutyList;
    /**
     * Shared by Skip and Done, so an accepted tap on either blocks both for 2000 ms. It starts at
     * 0 on the elapsedRealtime clock, which counts from boot.
     */
    private long lastClickTime;

    public interface OffDutyBottomSheetListener {
        void onSkipLogs(String action);

        /**
         * Receives the checked dates joined by commas with no spaces, such as a,b for checked
         * dates a and b. Done is enabled only while at least one date is checked.
         */
        void onCreateLogs(String dates);
    }

    public OffDutyBottomSheet(ArrayList<String> offDutyList, OffDutyBottomSheetListener mOnBottomSheetDialogClickListener) {
        Intrinsics.checkNotNullParameter(offDutyList, "offDutyList");
        Intrinsics.checkNotNullParameter(mOnBottomSheetDialogClickListener, "mOnBottomSheetDialogClickListener");
        this.offDutyList = offDutyList;
        this.listener = mOnBottomSheetDialogClickListener;
    }

    /**
     * True when at least one entry in the adapter's list is checked.
     */
    private final boolean hasCheckedItems() {
        OffDutyDateAdapter offDutyDateAdapter = this.offDutyAdapter;
        if (offDutyDateAdapter == null) {
            // Throws when called before onCreateView has created the adapter, so the null
            // assignment below never runs.
            Intrinsics.throwUninitializedPropertyAccessException("offDutyListAdapter");
            offDutyDateAdapter = null;
        }
        ArrayList<FourteenDayList> dates = offDutyDateAdapter.getDates();
        ArrayList checked = new ArrayList();
        // Filters the checked entries into a new list and tests only whether it is empty. An empty
        // adapter list gives false.
        for (Object element : dates) {
            if (((FourteenDayList) element).getClicked()) {
                checked.add(element);
            }
        }
        return !checked.isEmpty();
    }

    /**
     * Builds one unchecked entry per incoming date, in the same order.
     */
    private final ArrayList<FourteenDayList> buildOffDutyList() {
        // A new list on each call, so the adapter's clicked flags never touch offDutyList, and
        // recreating the view starts every date unchecked again.
        ArrayList<FourteenDayList> classes = new ArrayList<>();
        for (String date : this.offDutyList) {
            classes.add(new FourteenDayList(date, false));
        }
        return classes;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflates through the fragment's own getLayoutInflater without a parent container. The
        // inflater argument is only null-checked.
        OffDutyBottomSheetBinding inflated = OffDutyBottomSheetBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflated, "inflate(layoutInflater)");
        this.binding = inflated;
        // Stays null until the final step, where it receives the binding so the root view can be
        // returned.
        OffDutyBottomSheetBinding offDutyBottomSheetBinding = null;
        if (inflated == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflated = null;
        }
        inflated.bottomSheetList.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Created after the layout manager is set and before setAdapter, with this sheet as the
        // OnDateCheckedListener, so checkbox clicks reach onDateChecked.
        this.offDutyAdapter = new OffDutyDateAdapter(buildOffDutyList(), this);
        OffDutyBottomSheetBinding listBinding = this.binding;
        if (listBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            listBinding = null;
        }
        RecyclerView recyclerView = listBinding.bottomSheetList;
        OffDutyDateAdapter offDutyDateAdapter = this.offDutyAdapter;
        if (offDutyDateAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("offDutyListAdapter");
            offDutyDateAdapter = null;
        }
        recyclerView.setAdapter(offDutyDateAdapter);
        OffDutyBottomSheetBinding skipBinding = this.binding;
        if (skipBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            skipBinding = null;
        }
        skipBinding.skipLayout.setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(OffDutyBottomSheet.this, "this$0");
            // Taps within 2 seconds of the last accepted one are ignored, so a double tap sends
            // the action only once.
            if (SystemClock.elapsedRealtime() - OffDutyBottomSheet.this.lastClickTime < 2000) {
                return;
            }
            // The timestamp is taken only after a tap passes the check, so ignored taps do not
            // extend the 2000 ms block.
            OffDutyBottomSheet.this.lastClickTime = SystemClock.elapsedRealtime();
            // Skip always reports the fixed action "skip".
            OffDutyBottomSheet.this.listener.onSkipLogs("skip");
        });
        OffDutyBottomSheetBinding doneStateBinding = this.binding;
        if (doneStateBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            doneStateBinding = null;
        }
        // Every date starts unchecked, so Done stays disabled until at least one date is checked.
        doneStateBinding.btnDone.setEnabled(hasCheckedItems());
        OffDutyBottomSheetBinding doneClickBinding = this.binding;
        if (doneClickBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            doneClickBinding = null;
        }
        // Reads the adapter's live entries at tap time, so it reports exactly the boxes that are
        // ticked when Done is pressed.
        doneClickBinding.btnDone.setOnClickListener(view -> {
            Intrinsics.checkNotNullParameter(OffDutyBottomSheet.this, "this$0");
            if (SystemClock.elapsedRealtime() - OffDutyBottomSheet.this.lastClickTime < 2000) {
                return;
            }
            OffDutyBottomSheet.this.lastClickTime = SystemClock.elapsedRealtime();
            OffDutyDateAdapter clickAdapter = OffDutyBottomSheet.this.offDutyAdapter;
            if (clickAdapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("offDutyListAdapter");
                clickAdapter = null;
            }
            // Collects the checked entries first and then their dates, keeping the adapter's order
            // rather than the order in which the boxes were ticked.
            ArrayList<FourteenDayList> dates = clickAdapter.getDates();
            ArrayList checked = new ArrayList();
            for (Object element : dates) {
                if (((FourteenDayList) element).getClicked()) {
                    checked.add(element);
                }
            }
            ArrayList<String> list = new ArrayList<>();
            for (FourteenDayList fourteenDayList : (ArrayList<FourteenDayList>) checked) {
                if (fourteenDayList.getClicked()) {
                    list.add(fourteenDayList.getDate());
                }
            }
            String listData = list.toString();
            Intrinsics.checkNotNullExpressionValue(listData, "list.toString()");
            // Turns "[d1, d2]" into "d1,d2" by dropping the brackets and every space. Any spaces
            // or brackets inside a date string are stripped too.
            String validList = StringsKt.replace(StringsKt.replace(StringsKt.replace(listData, "[", "", false), "]", "", false), " ", "", false);
            OffDutyBottomSheet.this.listener.onCreateLogs(validList);
        });
        OffDutyBottomSheetBinding titleBinding = this.binding;
        if (titleBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            titleBinding = null;
        }
        // The title text is fixed here and set again on every view creation.
        titleBinding.title.setText("Create / Certify Off Duty Logs");
        OffDutyBottomSheetBinding rootBinding = this.binding;
        if (rootBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            offDutyBottomSheetBinding = rootBinding;
        }
        // Returns the binding's ScrollView root as the sheet's content view.
        ScrollView root = offDutyBottomSheetBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    @Override
    public void onDateChecked(int position) {
        OffDutyBottomSheetBinding offDutyBottomSheetBinding = this.binding;
        if (offDutyBottomSheetBinding == null) {
            // Like the other binding reads, this throws if onCreateView has not run yet.
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            offDutyBottomSheetBinding = null;
        }
        // Re-checked after every checkbox click, so Done is enabled only while at least one date
        // is checked.
        offDutyBottomSheetBinding.btnDone.setEnabled(hasCheckedItems());
    }
}
