/*
 * Shows a styled message inside a ViewSwitcher for a limited time. The constructor fills the
 * switcher with an empty placeholder at index 0 and the inflated message view at index 1, then
 * loads the in and out animations. showMessage posts a switch to index 1 and schedules resetTask
 * five seconds later to switch back to index 0, while reset cancels that pending task and switches
 * back at once. Every switch goes through the main-looper handler, so it runs on the UI thread in
 * posting order.
 */
package app.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velravia.mapp.R;

import textanim.ViewStyler;

public class MessageFlipper {

	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * A single shared instance, so that removeCallbacks can find and cancel the pending hide.
	 */
	private Runnable resetTask = new Runnable() {
		@Override
		public void run() {
			showFirstChild();
		}
	};
	ViewSwitcher switcher;

	public MessageFlipper(ViewSwitcher switcher, String message, Drawable background, ViewStyler messageStyle) {
		this(switcher, message, background, messageStyle, R.anim.message_in, R.anim.message_out);
	}

	public MessageFlipper(ViewSwitcher switcher, String message, Drawable background, ViewStyler messageStyle, int inAnimation, int outAnimation){
		this.switcher = switcher;
		Context context = switcher.getContext();
		// Clearing first keeps indices 0 and 1 pointing at the placeholder and the message view,
		// even when the switcher already had children.
		switcher.removeAllViews();
		// Empty first child, shown while no message is displayed
		View dummy = new View(context);
		switcher.addView(dummy, new ViewGroup.LayoutParams(0, 0));
		// The view is inflated with attachToRoot false, so it takes the switcher's layout params,
		// and it is attached by the addView call below.
		View mParent = LayoutInflater.from(context).inflate(R.layout.message_view, switcher, false);
		switcher.addView(mParent);
		TextView txt = mParent.findViewById(R.id.messageText);
		txt.setText(message);
		txt.setBackground(background);
		messageStyle.applyStyle(txt);

		switcher.setInAnimation(AnimationUtils.loadAnimation(context, inAnimation));
		switcher.setOutAnimation(AnimationUtils.loadAnimation(context, outAnimation));
	}

	/**
	 * Posts the switch instead of calling it directly, so it runs on the main thread after any
	 * switch posted earlier.
	 */
	private void showFirstChild() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				switcher.setDisplayedChild(0);
			}
		});
	}

	public void reset() {
		handler.removeCallbacks(resetTask);
		showFirstChild();
	}

	// Shows the message and hides it again after five seconds
	public void showMessage() {
		// Cancelling the old reset first means that a repeated call restarts the five-second
		// countdown, and an earlier timer cannot hide the new message early.
		handler.removeCallbacks(resetTask);
		handler.post(new ShowSecondChild(this));
		handler.postDelayed(resetTask, 5000);
	}

	static class ShowSecondChild implements Runnable {
		final MessageFlipper flipper;
		ShowSecondChild(MessageFlipper flipper){
			this.flipper = flipper;
		}
		@Override
		public void run() {
			flipper.switcher.setDisplayedChild(1);
		}
	}
}
