/*
 * Lets the user pick a view on the current activity by tapping or dragging a frame, then outlines
 * the picked view with a border. Each touch point goes to onDrag, which hit-tests the activity's
 * root view on a worker thread and passes the hit view to the controller. The controller answers
 * through updateBorder, which draws or recolours the border on the main thread and reports the
 * controller's type and id state to the listener. The shared border field is checked again inside
 * each posted runnable because it can change before the runnable runs.
 */
package abbi.io.abbisdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class HighlightOverlay extends RelativeLayout implements DraggableImageView.DragListener, View.OnTouchListener, CaptureController.ControllerListener
{
    public interface CaptureListener { void onCaptureChanged(int type, boolean hasId); }

    public CaptureListener listener;
    public WorkerThread logger;

    public CaptureController controller;
    public DraggableImageView frame;
    public BorderView border;

    @SuppressLint("ClickableViewAccessibility")
    public HighlightOverlay(Context context, CaptureListener callback)
    {
        super(context);

        this.setClickable(true);
        this.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        frame = new DraggableImageView(context, this);
        controller = new CaptureController(this);

        addView(frame);
        setOnTouchListener(this);

        listener = callback;
        logger = new WorkerThread("PreciseCapture", true);
    }

    /**
     * A highlight of the point an automated step taps: the frame marks the point.
     */
    public HighlightOverlay(Context context, final int x, final int y)
    {
        // The listener here does nothing, but it is still needed because onDrag and updateBorder
        // call the listener without a null check.
        this(context, new CaptureListener() {
            @Override
            public void onCaptureChanged(int type, boolean hasId) {
            }
        });
        setOffset(x, y);
    }

    /**
     * Moves the frame's centre to the point.
     */
    public void setOffset(final int x, final int y)
    {
        // Posting puts the centring in the frame's message queue, so it runs on the main thread
        // after the constructor has finished adding the frame.
        frame.post(new Runnable() {
            @Override
            public void run() {
                frame.centerAt(x, y);
            }
        });
    }

    public void show()
    {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    @Override
    public void removeBorder() {
        // The outer check skips posting when there is nothing to remove. The check inside the
        // runnable is repeated because another runnable may have removed the border first.
        if (border != null && border.getParent() != null) {
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    try {
                        if (border != null && border.getParent() != null) {
                            ((ViewGroup) border.getParent()).removeView(border);
                            // Clearing the field makes the next updateBorder create a new
                            // BorderView.
                            border = null;
                        }
                    } catch (Exception e) { Logger.error(e.getMessage()); }
                }
            });
        }
    }

    @Override
    public void onDrag(final int x, final int y, final boolean notify) {
        logger.post(new Runnable() {
            @Override public void run()
            {
                // This runs on the worker thread. If there is no activity or no view at the point,
                // nothing is captured and the listener is not told.
                Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                if (activity == null) return;

                View parent = ViewUtils.getRootView(activity);
                View separate = (parent != null)
                        ? ViewHitTester.findViewAt(new WeakReference<>((ViewGroup) parent), x, y)
                        : null;

                if (separate == null) return;


                // Reports type 0 and whether the hit view's parent is a View.
                if (notify) listener.onCaptureChanged(0, separate.getParent() != null &&
                        separate.getParent() instanceof View);

                controller.capture(new WeakReference<>(separate), x, y, notify);
            }
        });
    }

    @Override
    public void updateBorder(WeakReference<View> view, RectF rect, boolean report)
    {
        // If both the view and the rect are missing, nothing is drawn and the listener is not
        // called.
        if (view.get() == null && rect == null) return;

        // A live view overrides the rect that was passed in. A view at screen position (40,100)
        // with size 200×50 gives the rect (40,100,240,150).
        if (view.get() != null)
        {
            int[] pos = LayoutUtils.getLocationOnScreen(view.get());
            rect = new RectF(pos[0], pos[1],
                    pos[0] + view.get().getWidth(),
                    pos[1] + view.get().getHeight());
        }

        String color = ThemeConstants.dangerColor;

        // Dim the colour with a 0x7D alpha prefix
        if (!report) color = color.replace("#", "#7D");
        final int parsed = Color.parseColor(color);

        // A main-thread update is posted only if no border exists yet, if both rects are known and
        // differ, or if the colour differs.
        if (border == null || (border.getRect() != null && rect != null && !border.getRect().equals(rect))
                || parsed != border.getColor())
        {
            final RectF target = rect;
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run()
                {
                    try {
                        // The border is created on the main thread. With a null target it is
                        // created but never added.
                        if (border == null) border = new BorderView(getContext(), 10);

                        if (target != null) {
                            border.setBorderColor(parsed);
                            border.setRect(target);
                            if (border.getParent() == null) addView(border);
                        }
                    } catch (Exception e) { Logger.error(e.getMessage()); }
                }
            });
        }

        // This runs on the calling thread after every call that passes the first check, whether or
        // not a redraw was posted.
        listener.onCaptureChanged(controller.getType(), controller.hasId());
    }

    public void start() {
        controller.start();
    }

    public void stop()
    {
        controller.stop();
    }

    public void centerFrame()
    {
        // On a 1080-pixel-wide overlay with a 200-pixel frame, the frame's left edge goes to x =
        // 440.
        final float xCenter = (getWidth() - frame.getWidth()) / 2.0F;
        final float yCenter = (getHeight() - frame.getHeight()) / 2.0F;

        frame.setX(xCenter);
        frame.setY(yCenter);

        // Clears the border and the controller state so an old selection does not remain after
        // recentring.
        removeBorder();
        controller.reset();
    }

    public CaptureController getResult() {
        return (controller != null && controller.hasResult()) ? controller : null;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Only ACTION_DOWN moves the frame. Raw coordinates are screen-absolute, the same as
            // the screen positions used in updateBorder. Returning true consumes every touch
            // event.
            final int x = (int) event.getRawX(), y = (int) event.getRawY();

            frame.centerAt(x, y);
            onDrag(x, y, true);
        }
        return true;
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility)
    {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the overlay, whether INVISIBLE or GONE, also removes the border.
        if (visibility != View.VISIBLE) removeBorder();
    }
}
