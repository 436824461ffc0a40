/*
 * An image view the user drags by touch, showing a marker bitmap that is loaded asynchronously. On
 * ACTION_DOWN, onTouch records the finger's raw position and the view's position. On each
 * ACTION_MOVE it shifts the view by the finger's offset. It reports the view's center to the
 * DragListener after every down and move with done false, and on ACTION_UP with done true.
 * centerAt places the view so its center sits on the given point.
 */
package abbi.io.abbisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

public class DraggableImageView extends AppCompatImageView implements View.OnTouchListener {
    public DragListener listener;
    /**
     * The finger position, in screen coordinates, and the view position, in parent coordinates,
     * are captured once at ACTION_DOWN. Each move is computed from these values instead of adding
     * up per-event deltas, so rounding does not build up.
     */
    public float downX;
    public float downY;
    public int startX;

    public interface DragListener {
        public void onDrag(int x, int y, boolean done);
    }
    public int startY;

    public DraggableImageView(Context ctx, DragListener l) {
        super(ctx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
        ViewCompat.setElevation(this, 4);
        // The callback holds this view as its target, and the bitmap is set only if getTarget
        // still returns a view when loading finishes.
        ImageCallback<ImageView> img = new ImageCallback<ImageView>(this) {
            @Override
            public void onBitmapLoaded(Bitmap image) {
                ImageView i = getTarget();
                if (i != null) {
                    i.setImageBitmap(image);
                }
            }
        };
        ImageLoader.getInstance().load(ImageLoadOptions.captureRegionMarker, img);
        setOnTouchListener(this);
        listener = l;
    }


    public void centerAt(int xOffset, int yOffset) {
        // This uses the current size, so before layout the width and height are 0 and the top-left
        // corner lands on the point; for example, a 40px-wide view centered at x=100 gets x=80.
        setX(xOffset - getWidth() / 2);
        setY(yOffset - getHeight() / 2);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = (int) view.getX();
                startY = (int) view.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw coordinates are relative to the screen, so the offset stays correct even
                // though the view moves under the finger.
                final float dx = (event.getRawX() - downX);
                final float dy = (event.getRawY() - downY);

                int newX = (int) (startX + dx);

                int newY = (int) (startY + dy);
                view.setX(newX);
                view.setY(newY);

                break;
            case MotionEvent.ACTION_UP:
                // The reported point is the view's center: for example, x=80 with a width of 40
                // reports 100.
                listener.onDrag((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2, true);
                return true;
            default:
                // Other actions, such as cancel, are consumed without moving the view or notifying
                // the listener.
                return true;
        }

        listener.onDrag((int) view.getX() + view.getWidth() / 2, (int) view.getY() + view.getHeight() / 2, false);
        return true;
    }
}
