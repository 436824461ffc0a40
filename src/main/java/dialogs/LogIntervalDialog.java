/*
 * Bottom sheet that lets the user pick a log interval of "1" or "15" and returns that string
 * through IntervalListener. The current choice lives in the two icon ImageViews: the picked one
 * shows the orange drawable and is tagged with its id, and the other is tagged with the white one.
 * Option taps swap those tags, Continue reads them back, and onCreateView seeds them from the
 * Note's value. All four click handlers share one 500 ms debounce timestamp.
 */
package dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velravia.mapp.R;

import app.model2.Note;

public class LogIntervalDialog extends BottomSheetDialogFragment {

    IntervalListener listener;
    RelativeLayout oneMinLayout;
    RelativeLayout fifteenMinLayout;
    ImageView oneMinIcon;
    ImageView fifteenMinIcon;
    Button closeButton;
    Button continueButton;

    /**
     * Its value string holds the interval to pre-select; any value other than "1" or "15"
     * pre-selects nothing.
     */
    Note setting;
    /**
     * Shared by every handler, so a tap on Continue within 0.5 seconds of picking an option is
     * ignored and must be repeated.
     */
    private long mLastClickTime = 0;

    public LogIntervalDialog() {
    }

    /**
     * Also stores the Note in the arguments, so onCreate can recover it when the framework
     * re-creates the sheet through the empty constructor, which leaves both fields null.
     */
    public LogIntervalDialog(Context context, Note interval, IntervalListener callback) {
        listener = callback;
        setting = interval;
        Bundle args = new Bundle();
        args.putSerializable("interval", interval);
        setArguments(args);
    }

    /**
     * Changes only the images and leaves the tags as they were; a fresh view has no tags, so
     * Continue reports nothing until a tag is set.
     */
    void resetIcons() {
        oneMinIcon.setImageResource(R.drawable.ic_white_small);
        fifteenMinIcon.setImageResource(R.drawable.ic_white_small);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet the fragment manager re-creates after a rotation or a restore has only its
        // arguments; the screen that shows it is its listener.
        if (setting == null) {
            setting = (Note) getArguments().getSerializable("interval");
            // The cast throws ClassCastException if the host activity does not implement
            // IntervalListener.
            listener = (IntervalListener) getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_log_interval, container, false);

        oneMinIcon = root.findViewById(R.id.img1Min);
        fifteenMinIcon = root.findViewById(R.id.img15min);

        oneMinLayout = root.findViewById(R.id.rl1Min);
        fifteenMinLayout = root.findViewById(R.id.rl15Min);

        TextView oneMinLabel = root.findViewById(R.id.txt1Min);
        TextView fifteenMinLabel = root.findViewById(R.id.txt15Min);

        closeButton = root.findViewById(R.id.btnClose);
        continueButton = root.findViewById(R.id.btnContinue);

        oneMinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 0.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                oneMinIcon.setImageResource(R.drawable.ic_orange_small);
                // Continue checks the tag, not the drawn image, so the image and the tag must be
                // set together.
                oneMinIcon.setTag(R.drawable.ic_orange_small);
                fifteenMinIcon.setImageResource(R.drawable.ic_white_small);
                fifteenMinIcon.setTag(R.drawable.ic_white_small);
            }
        });

        fifteenMinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of 0.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                fifteenMinIcon.setImageResource(R.drawable.ic_orange_small);
                fifteenMinIcon.setTag(R.drawable.ic_orange_small);
                oneMinIcon.setImageResource(R.drawable.ic_white_small);
                oneMinIcon.setTag(R.drawable.ic_white_small);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 0.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                dismiss();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preventing multiple clicks, using threshold of 0.5 seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // setTag boxed the drawable id as an Integer, so equals compares id values; a null
                // tag never matches.
                if(Integer.valueOf(R.drawable.ic_orange_small).equals(oneMinIcon.getTag())) {
                    listener.onIntervalSelected("1");
                }

                if(Integer.valueOf(R.drawable.ic_orange_small).equals(fifteenMinIcon.getTag())) {
                    listener.onIntervalSelected("15");
                }
                // The sheet closes even when neither option is tagged, and in that case the
                // listener is not called.
                dismiss();
            }
        });

        // Example: a value of "15" leaves the fifteen-minute icon orange and tagged, so pressing
        // Continue straight away reports "15".
        resetIcons();

        if(setting.value.equals("1")) {
            oneMinIcon.setImageResource(R.drawable.ic_orange_small);
            oneMinIcon.setTag(R.drawable.ic_orange_small);
            fifteenMinIcon.setImageResource(R.drawable.ic_white_small);
            fifteenMinIcon.setTag(R.drawable.ic_white_small);
        } else if(setting.value.equals("15")) {
            fifteenMinIcon.setImageResource(R.drawable.ic_orange_small);
            fifteenMinIcon.setTag(R.drawable.ic_orange_small);
            oneMinIcon.setImageResource(R.drawable.ic_white_small);
            oneMinIcon.setTag(R.drawable.ic_white_small);
        }

        return root;
    }

    public interface IntervalListener {
        void onIntervalSelected(String interval);
    }
}
