/*
 * Builds a horizontal, rounded white bar of six image buttons, each loading its icon through
 * ImageLoader into an ImageCallback and registered in the buttons map under a key. Every button
 * starts hidden, and two state setters show subsets by code: one handles keys starting with
 * "level", the other handles the rest, so the two groups toggle independently. Cancel, start and
 * confirm clicks go to the CaptureCallback set through setPreciseCaptureListener, while narrow and
 * expand clicks go to the BubbleListener given to the constructor.
 */
package abbi.io.abbisdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import java.util.HashMap;
import java.util.Map;

public class PreciseCaptureButtons extends LinearLayout {
  /**
   * The level buttons' click handlers read the constructor parameter, not this field, so
   * reassigning the field later does not redirect them.
   */
  public BubbleContainerView.BubbleListener callback;
  /**
   * Read at click time, so it may be set after construction; while null, cancel, start and confirm
   * clicks do nothing.
   */
  public CaptureCallback listener;
  /**
   * Both state setters split the buttons on the "level" key prefix, so renaming a key can move its
   * button into the other group.
   */
  public static String levelUpKey = "levelUp";
  public static String levelDownKey = "levelDown";
  public static String startPreciseKey = "startPrecise";
  public static String startPreciseGreyedKey = "startPreciseGreyed";
  public static String xKey = "x";
  public static String vKey = "v";
  /**
   * On-screen order comes from the addView calls; this map's iteration order is unspecified and is
   * used only for lookups and bulk visibility changes.
   */
  public HashMap<String, ImageButton> buttons = new HashMap<>();

  @SuppressLint("ClickableViewAccessibility")
  public PreciseCaptureButtons(Context context, BubbleContainerView.BubbleListener callback, int dpSize, int margin) {
    super(context);

    // One pixel size serves as the bar height and as each button's width and height.
    final int DP_SIZE = ViewUtils.dpToPx(dpSize);
    this.callback = callback;

    // The container itself takes no clicks or focus; only its child buttons respond.
    setClickable(false);
    setFocusable(false);

    // width wraps content, height is DP_SIZE
    LinearLayout.LayoutParams linearLayerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DP_SIZE);
    linearLayerParams.leftMargin = ViewUtils.dpToPx(margin);
    linearLayerParams.rightMargin = ViewUtils.dpToPx(margin);
    setLayoutParams(linearLayerParams);
    // setLayoutDirection needs API 17. Forcing LTR keeps the button order fixed under
    // right-to-left locales, and a failure is only logged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
      } catch (Throwable e) {
        Logger.error(e.getMessage());
      }
    }
    setOrientation(LinearLayout.HORIZONTAL);
    // ViewCompat.setElevation takes pixels, so this is 12px regardless of screen density.
    ViewCompat.setElevation(this, 12);
    GradientDrawable gradientDrawable = new GradientDrawable();
    // A 100px radius fully rounds the ends whenever the bar height is at most 200px.
    gradientDrawable.setCornerRadius(100);
    gradientDrawable.setColor(0xffffffff);
    ViewUtils.setBackground(this, gradientDrawable);

    // This single params object is shared by every button, making each one a DP_SIZE square.
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DP_SIZE, DP_SIZE);

    ImageButton xButton = new ImageButton(context);
    // The bitmap is applied only if getTarget still returns the button when loading finishes.
    ImageCallback<ImageView> xtarget = new ImageCallback<ImageView>(xButton) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.captureRegionCancel, xtarget);
    xButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onCancel();
        }
      }
    });
    buttons.put(xKey, xButton);
    addView(xButton);

    ImageButton startButton = new ImageButton(context);
    ImageCallback<ImageView> startButtontarget = new ImageCallback<ImageView>(startButton) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.preciseIconActive, startButtontarget);
    startButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onStartPrecise();
        }
      }
    });
    buttons.put(startPreciseKey, startButton);
    addView(startButton);

    ImageButton startButtonGreyed = new ImageButton(context);

    ImageCallback<ImageView> startGreyedButtontarget = new ImageCallback<ImageView>(startButtonGreyed) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.preciseIconInactive, startGreyedButtontarget);

    // Clicks on the greyed start button are consumed with no action.
    startButtonGreyed.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });
    buttons.put(startPreciseGreyedKey, startButtonGreyed);


    addView(startButtonGreyed);

    ImageButton levelDown = new ImageButton(context);
    ImageCallback<ImageView> ldtarget = new ImageCallback<ImageView>(levelDown) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.captureRegionNarrow, ldtarget);
    levelDown.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // `callback` here is the constructor parameter captured by the anonymous class.
        if (null != callback) {
          callback.onLevelDown();
        }
      }
    });
    buttons.put(levelDownKey, levelDown);
    addView(levelDown);

    ImageButton levelUp = new ImageButton(context);
    ImageCallback<ImageView> leveuptarget = new ImageCallback<ImageView>(levelUp) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.captureRegionExpand, leveuptarget);
    levelUp.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (null != callback) {
          callback.onLevelUp();
        }
      }
    });
    buttons.put(levelUpKey, levelUp);
    addView(levelUp);

    // Despite its name, this is the confirm button, stored under vKey.
    ImageButton widenButtons = new ImageButton(context);
    ImageCallback<ImageView> abtarget = new ImageCallback<ImageView>(widenButtons) {
      @Override
      public void onBitmapLoaded(Bitmap bitmap) {
        ImageView view = getTarget();
        if (view != null) {
          view.setImageBitmap(bitmap);
        }
      }
    };
    ImageLoader.getInstance().load(ImageLoadOptions.captureRegionConfirm, abtarget);
    widenButtons.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onConfirm();
        }
      }
    });
    buttons.put(vKey, widenButtons);
    addView(widenButtons);

    // Runs after every button exists. It clears the default button background and hides each one,
    // so nothing shows until a state setter is called.
    for (Map.Entry<String, ImageButton> component : buttons.entrySet()) {
      component.getValue().setScaleType(ImageView.ScaleType.CENTER);
      component.getValue().setLayoutParams(layoutParams);
      component.getValue().setBackgroundResource(0);
      component.getValue().setVisibility(ImageView.GONE);
    }
  }
  /**
   * Hides every non-level button, then shows those matching the state code. Any nonzero state
   * makes the bar visible, but 0 does not hide it. For example, state 9 shows the greyed start and
   * x buttons, while an unlisted code such as 3 leaves every non-level button hidden.
   */
  public void setPreciseCaptureButtonsState (int state) {
    if (state != 0) {
      this.setVisibility(VISIBLE);
    }
    for (Map.Entry<String, ImageButton> component : buttons.entrySet()) {
      // Level buttons are left as they are; setPreciseCaptureLevelsState owns them.
      if (!component.getKey().startsWith("level")) {
        component.getValue().setVisibility(ImageView.GONE);
      }
    }
    switch (state) {
      // State 11 shows x and v together.
      case 11: {
        if (buttons.get(xKey) != null) {
          buttons.get(xKey).setVisibility(ImageView.VISIBLE);
        }
        if (buttons.get(vKey) != null) {
          buttons.get(vKey).setVisibility(ImageView.VISIBLE);
          break;
        }
        break;
      }
      // State 8 shows only the active start button.
      case 8: {
        if (buttons.get(startPreciseKey) != null) {
          buttons.get(startPreciseKey).setVisibility(ImageView.VISIBLE);
          break;
        }
        break;
      }
      case 9: {
        if (buttons.get(startPreciseGreyedKey) != null) {
          buttons.get(startPreciseGreyedKey).setVisibility(ImageView.VISIBLE);
        }
        if (buttons.get(xKey) != null) {
          buttons.get(xKey).setVisibility(ImageView.VISIBLE);
        }
        break;
      }
      // State 10 shows only the greyed start button, without x.
      case 10: {
        if (buttons.get(startPreciseGreyedKey) != null) {
          buttons.get(startPreciseGreyedKey).setVisibility(ImageView.VISIBLE);
        }
        break;
      }
    }
  }

  /**
   * Hides both level buttons, then shows them by code: 5 shows levelUp, 6 shows levelUp and
   * levelDown, and 7 shows levelDown. State 4 leaves them hidden and does not change the bar's
   * visibility.
   */
  public void setPreciseCaptureLevelsState (int state) {
    for (Map.Entry<String, ImageButton> component : buttons.entrySet()) {
      if (component.getKey().startsWith("level")) {
        component.getValue().setVisibility(ImageView.GONE);
      }
    }

    if (state != 4) {
      this.setVisibility(VISIBLE);
    }

    switch (state) {
      case 5: {
        if (buttons.get(levelUpKey) != null) {
          buttons.get(levelUpKey).setVisibility(ImageView.VISIBLE);
          break;
        }
        break;
      }
      case 6: {
        if (buttons.get(levelUpKey) != null) {
          buttons.get(levelUpKey).setVisibility(ImageView.VISIBLE);
        }
        // fall through
      }
      case 7: {
        if (buttons.get(levelDownKey) != null) {
          buttons.get(levelDownKey).setVisibility(ImageView.VISIBLE);
          break;
        }
        break;
      }
    }
  }

  /**
   * Replaces any earlier listener; the click handlers pick up the new one on their next click.
   */
  public void setPreciseCaptureListener(CaptureCallback listener) {
    this.listener = listener;
  }
}
