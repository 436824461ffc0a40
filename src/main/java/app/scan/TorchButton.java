/*
 * Drives an ImageView as an on/off toggle for the camera torch of a RecognizerRunnerView. bind
 * must be called first; until then runnerView is null and syncWithRunner and setTorch return at
 * once. A tap calls setTorch with the opposite of torchOn, and torchOn changes only when the
 * runner's callback reports success, after which the image is swapped and the state listener
 * notified. syncWithRunner re-reads torch support and resets the state to off.
 */
package app.scan;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.microblink.view.recognition.RecognizerRunnerView;

import com.microblink.hardware.SuccessCallback;
import torch.TorchStateListener;

public class TorchButton {
    private ImageView imageView;
    private RecognizerRunnerView runnerView;
    /**
     * Changed only after a successful torch request or when forced off, so it follows the last
     * confirmed state, not the last tap.
     */
    private boolean torchOn;
    private Drawable offDrawable;
    private Drawable onDrawable;
    private TorchStateListener stateListener;

    private void installClickListener() {
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTorch(!torchOn);
            }
        });
    }

    private void refreshImage() {
        if (imageView == null) {
            return;
        }
        // post queues the drawable swap on the view's UI thread, so refreshImage can be called
        // from whatever thread delivers the torch callback.
        imageView.post(new Runnable() {
            @Override
            public void run() {
                if (torchOn) {
                    imageView.setImageDrawable(onDrawable);
                } else {
                    imageView.setImageDrawable(offDrawable);
                }
                imageView.requestLayout();
            }
        });
    }

    private void setVisible(boolean visible) {
        if (imageView == null) {
            return;
        }
        // GONE rather than INVISIBLE, so an unsupported torch leaves no empty space in the layout.
        imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void syncWithRunner() {
        if (runnerView == null) {
            return;
        }
        // The torch is reset to off; listeners are told if it was on before.
        final boolean old = torchOn;
        torchOn = false;
        // Support is checked again because the runner's camera may differ from when bind ran.
        final boolean visible = runnerView.isCameraTorchSupported();
        setVisible(visible);
        if (visible) {
            installClickListener();
            refreshImage();
        }
        if (stateListener != null) {
            // The listener is told about support on every sync, but about state only when the
            // torch had been on, since state is now always off.
            stateListener.onTorchSupportChanged(visible);
            if (old) {
                stateListener.onTorchStateChanged(torchOn);
            }
        }
    }

    public void setStateListener(TorchStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * A null runnerView leaves every field as it was. When runnerView.isCameraTorchSupported() is false, the state is
     * forced off and no click listener is installed.
     */
    public void bind(ImageView imageView, RecognizerRunnerView runnerView, Drawable offDrawable, Drawable onDrawable) {
        if (runnerView == null) {
            return;
        }
        this.imageView = imageView;
        this.runnerView = runnerView;
        this.offDrawable = offDrawable;
        this.onDrawable = onDrawable;
        final boolean visible = runnerView.isCameraTorchSupported();
        setVisible(visible);
        if (visible) {
            installClickListener();
        } else {
            torchOn = false;
        }
        // Runs for supported and unsupported torches alike, so the image always matches torchOn
        // after binding.
        refreshImage();
    }

    public void setTorch(final boolean on) {
        if (runnerView == null) {
            return;
        }
        // The request is asynchronous; nothing changes here until the callback arrives.
        runnerView.setTorchState(on, new SuccessCallback() {
            @Override
            public void onOperationDone(boolean success) {
                com.microblink.util.Log.d(this, "Setting torch to {}. Success: {}", on, success);
                // On failure torchOn, the image and the listener are all left untouched.
                if (success) {
                    torchOn = on;
                    refreshImage();
                    if (stateListener != null) {
                        stateListener.onTorchStateChanged(torchOn);
                    }
                }
            }
        });
    }
}
