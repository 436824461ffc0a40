/*
 * Shows a scanned page, lets the user rotate it, pick an enhancement filter or toggle distortion
 * correction, then hands the page back to the hosting ScanActivity. newInstance packs the page and
 * configuration into the arguments, which onCreateView reads back before wiring the buttons.
 * onResume shows the original image, creates the progress dialog and starts processing. Each edit
 * goes through performOperationAndReloadImage, which runs the work in the background and then, on
 * the UI thread, shows the enhanced image or ends the activity with the error. All actions mutate
 * the same page field.
 */
package com.thegrizzlylabs.geniusscan.sdk.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.thegrizzlylabs.geniusscan.sdk.core.ImageType;
import com.thegrizzlylabs.geniusscan.sdk.core.RotationAngle;
import com.thegrizzlylabs.geniusscan.sdk.core.Scan;
import com.velravia.mapp.R;

import bolts.Task;
import bolts.Continuation;

import java.util.concurrent.Callable;

public class PostProcessingFragment extends Fragment {
    private final static String TAG = PostProcessingFragment.class.getSimpleName();

    /**
     * Read from the arguments; it decides which buttons are visible, their colors and the filter
     * used when the page has none.
     */
    private ScanConfiguration scanConfiguration;
    private ImageView rotationButton, editFilterButton, distortionCorrectionButton, validateButton;
    private ImageView imageView;
    private ProgressDialog progressDialog;
    private BitmapLoader bitmapLoader = new BitmapLoader();
    /**
     * Shared state: every action mutates this page, and validatePage passes the same object back
     * to the activity.
     */
    private Page page;


    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity type.
     */
    private ScanActivity getScanActivity(){
        return (ScanActivity) getActivity();
    }

    private void applyCustomStyle() {
        ViewUtils.applyColor(rotationButton, scanConfiguration.foregroundColor, scanConfiguration.backgroundColor);
        ViewUtils.applyColor(editFilterButton, scanConfiguration.foregroundColor, scanConfiguration.backgroundColor);
        ViewUtils.applyColor(distortionCorrectionButton, scanConfiguration.foregroundColor, scanConfiguration.backgroundColor);
        ViewUtils.applyColor(validateButton, scanConfiguration.foregroundColor, scanConfiguration.backgroundColor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The keys must match the ones written in newInstance, or these reads return null.
        page = getArguments().getParcelable("page");
        scanConfiguration = (ScanConfiguration) getArguments().getSerializable("scanConfiguration");

        View view = inflater.inflate(R.layout.post_processing_fragment, container, false);

        imageView = view.findViewById(R.id.image_view);

        rotationButton = view.findViewById(R.id.rotate_left_button);
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateLeft();
            }
        });

        editFilterButton = view.findViewById(R.id.edit_filter_button);
        editFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEnhancement();
            }
        });

        distortionCorrectionButton = view.findViewById(R.id.distortion_correction_button);
        distortionCorrectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDistortionCorrection();
            }
        });

        validateButton = view.findViewById(R.id.validate_button);
        validateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validatePage();
            }
        });

        // These calls need the configuration read above and the button views found above.
        initializeButtons();
        applyCustomStyle();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The original image is shown at once as a placeholder while enhancement runs. Enhancement
        // runs on every resume, so returning to this fragment reprocesses the page.
        updateDistortionCorrectionButton();
        displayScan(page.getOriginalImage());

        // The dialog is created here, and the click handlers call show() on it, so they depend on
        // onResume having run first.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.show();
        enhance();
    }

    private void initializeButtons() {
        rotationButton.setVisibility(scanConfiguration.postProcessingActions.contains(ScanConfiguration.Action.ROTATE) ? View.VISIBLE : View.GONE);
        editFilterButton.setVisibility(scanConfiguration.postProcessingActions.contains(ScanConfiguration.Action.EDIT_FILTER) ? View.VISIBLE : View.GONE);
        // The negated condition gives the same result as the two lines above: visible only when
        // the action is configured.
        distortionCorrectionButton.setVisibility(!scanConfiguration.postProcessingActions.contains(ScanConfiguration.Action.CORRECT_DISTORTION) ? View.GONE : View.VISIBLE);
    }

    private void displayEnhancedScan() {
        displayScan(page.getEnhancedImage());
    }

    private void displayScan(Scan scan) {
        // The bitmap is loaded asynchronously. The onSuccess continuation runs only if loading
        // succeeded, so on failure the previous bitmap stays on screen.
        final String scanPath = scan.getAbsolutePath(requireContext());
        bitmapLoader.loadFullScreenBitmap(scanPath, requireActivity().getWindowManager())
                .onSuccess(new Continuation<Bitmap, Void>() {
                    @Override
                    public Void then(Task<Bitmap> task) {
                        imageView.setImageBitmap(task.getResult());
                        imageView.invalidate();
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * The operation runs on a background thread. Its continuation is posted to the UI thread
     * because it touches views and dialogs.
     */
    private void performOperationAndReloadImage(final Callable<Void> uiBlockingOperation) {
        progressDialog.show();
        Task.callInBackground(uiBlockingOperation)
                .continueWith(new Continuation<Void, Void>() {
                    public Void then(Task<Void> task) {
                        // continueWith runs for both success and failure, so the dialog is
                        // dismissed in either case before branching.
                        progressDialog.dismiss();
                        if (task.isFaulted()) {
                            getScanActivity().finishWithError(task.getError());
                        } else {
                            displayEnhancedScan();
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void enhance() {
        // The default filter applies only while the page has no image type, so a type chosen in
        // changeEnhancement survives later reprocessing. With no default filter the type stays
        // null.
        if (page.getImageType() == null) {
            ScanConfiguration.Filter defaultFilter = scanConfiguration.defaultFilter;
            if (defaultFilter != null) {
                page.setImageType(defaultFilter.toImageType());
            }
        }

        performOperationAndReloadImage(new Callable<Void>() {
            public Void call() throws Exception {
                // processPage runs in the background and writes the enhanced image that
                // displayEnhancedScan later loads.
                new ScanProcessor().processPage(getActivity(), page);
                return null;
            }
        });
    }

    private void rotate(final RotationAngle angle) {
        // The rotation is applied in the background. The enhanced image is then reloaded, not the
        // original.
        performOperationAndReloadImage(new Callable<Void>() {
            public Void call() throws Exception {
                new RotateOperation(getActivity()).rotate(page, angle);
                return null;
            }
        });
    }

    private void rotateLeft() {
        rotate(RotationAngle.ROTATION_90_CCW);
    }

    private void rotateRight() {
        rotate(RotationAngle.ROTATION_90_CW);
    }

    private void changeEnhancement() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.enhancement_dialog_title)
                .setItems(new CharSequence[]{
                        getString(R.string.image_type_none),
                        getString(R.string.image_type_black_white),
                        getString(R.string.image_type_color),
                        getString(R.string.image_type_photo)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The order matches the item list above. For example, tapping the third
                        // item gives which 2, which selects COLOR.
                        ImageType[] imageTypes = new ImageType[]{ImageType.NONE, ImageType.BLACK_WHITE, ImageType.COLOR, ImageType.PHOTO};
                        ImageType imageType = imageTypes[which];
                        page.setImageType(imageType);
                        progressDialog.show();
                        enhance();
                    }
                })
                .show();
    }

    private void toggleDistortionCorrection() {
        // The flag is flipped and the icon is updated before reprocessing, so the button reflects
        // the new state while the dialog is up.
        page.setDistortionCorrectionEnabled(!page.isDistortionCorrectionEnabled());
        updateDistortionCorrectionButton();
        progressDialog.show();
        enhance();
    }

    private void updateDistortionCorrectionButton() {
        int iconRes = page.isDistortionCorrectionEnabled() ? R.drawable.ic_grid_on_white_24dp : R.drawable.ic_grid_off_white_24dp;
        distortionCorrectionButton.setImageResource(iconRes);
    }

    private void validatePage() {
        // The mutated page is handed to the activity, which decides what comes next.
        getScanActivity().onPostProcessingFragmentFinished(page);
    }

    /**
     * Creates the fragment with its page and configuration stored in the argument bundle, which
     * onCreateView reads back.
     */
    public static PostProcessingFragment newInstance(Page page, ScanConfiguration scanConfiguration) {
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putSerializable("scanConfiguration", scanConfiguration);

        PostProcessingFragment fragment = new PostProcessingFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
