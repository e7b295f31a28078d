/*
 * A horizontal slider view that turns a touch's x position into an integer value in min..max and
 * draws a background bar, a fill bar and a thumb. A touch goes onTouchEvent, then handleTouch,
 * isTapEvent and getTouchProgress, then setProgress and updateProgress. updateProgress clamps and
 * stores the value, then refreshDrawables resizes the fill, places the thumb and invalidates.
 * onSizeChanged sets the vertical bounds that refreshDrawables keeps. The pressed flag set during
 * touches also tells a parent TouchDispatcher whether it may intercept.
 */
package com.galreria.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galreria.photofilter.R;
import com.galreria.framework.TouchDispatcher;
import com.galreria.utils.ResourceUtils;

public class SeekBar extends View implements TouchDispatcher.InterceptPolicy, TabPager.ScrollPolicy {
  /**
   * Neither setter clamps the stored progress or redraws; a new range only applies on the next
   * updateProgress.
   */
  private int max = 100, min = 0;
  private int progress;
  /**
   * A value of zero or less makes onSizeChanged use the progress drawable's intrinsic height
   * instead.
   */
  private int progressHeight = 0;
  private OnSeekBarChangeListener listener;
  private Drawable sliderBackground, progressDrawable, thumbDrawable;
  /**
   * Stays null until the first setThumb, and its null check picks which branch setThumb takes.
   */
  private Drawable customThumb;
  private int thumbOffset;
  /**
   * Holds a copy of the latest ACTION_DOWN, the reference point for the tap check.
   */
  private MotionEvent lastTouchEvent;
  private boolean clickPending = false;
  private boolean pressed = false;

  public SeekBar(Context c, AttributeSet ats) {
    super(c, ats);
    initDrawables();
  }

  private void initDrawables() {
    thumbDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_thumb);
    sliderBackground = ResourceUtils.getDrawable(R.drawable.seekbar_slider_bg);
    progressDrawable = ResourceUtils.getDrawable(R.drawable.seekbar_slider_progress);
  }

  public void setMax(int max) {
    this.max = max;
  }

  public int getMax() {
    return max;
  }

  public void setMin(int value) {
    this.min = value;
  }

  public int getMin() {
    return min;
  }

  public void setProgressHeight(int height) {
    this.progressHeight = height;
  }

  public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    listener = l;
  }

  /**
   * The max test comes first, so with 0..100, 150 becomes 100 and -5 becomes 0. The drawables are
   * refreshed even when sendlistener is false, and only the listener call is skipped.
   */
  public void updateProgress(int progress, boolean sendlistener) {
    if (progress >= max) {
      progress = max;
    } else if (progress <= min) {
      progress = min;
    }

    this.progress = progress;
    refreshDrawables();

    if (listener != null && sendlistener) {
      listener.onProgressChanged(this, this.progress);
    }
  }

  public void setProgress(int progress) {
    updateProgress(progress, true);
  }

  public int getProgress() {
    return progress;
  }

  /**
   * The first call takes the default thumb's bounds. Later calls re-centre the new drawable on the
   * old custom thumb's centre at its own intrinsic size: old left/right 10/50 and new width 20
   * give oldx (10+50-20)/2 = 20, so 20..40, still centred on 30.
   */
  public void setThumb(Drawable d) {
    if (customThumb == null) {
      customThumb = d;
      copyDrawableState(d, thumbDrawable);
      thumbDrawable = d;
    } else {
      Rect old = customThumb.getBounds();
      int width = d.getIntrinsicWidth();
      int height = d.getIntrinsicHeight();
      int oldx = (old.left + old.right - width) / 2;
      int oldy = (old.top + old.bottom - height) / 2;

      copyDrawableState(d, thumbDrawable);
      // Overrides the bounds that copyDrawableState just copied, keeping only its level and state.
      d.setBounds(new Rect(oldx, oldy, oldx + width, oldy + height));
      thumbDrawable = d;
      customThumb = d;
    }
  }

  public void setThumbOffset(int thumbOffset) {
    this.thumbOffset = thumbOffset;
  }

  /**
   * Carries level, state and bounds from the current drawable onto the incoming one, so a swap
   * keeps its place. Does nothing if either is null.
   */
  private void copyDrawableState(Drawable incoming, Drawable current) {
    if (current != null && incoming != null) {
      incoming.setLevel(current.getLevel());
      incoming.setState(current.getState());
      incoming.setBounds(current.getBounds());
    }
  }

  /**
   * Centers the thumb on the touch position for scale. It may overhang either edge by thumbOffset
   * pixels. With no padding, available width 200, scale 0.5 and a 40px thumb, the left edge is
   * 100 - 20 = 80.
   */
  private void positionThumb(int parentWidth, Drawable thumbDrawable, float scale) {
    int availableWidth = parentWidth - getPaddingLeft() - getPaddingRight();
    int intrinsicWidth = thumbDrawable.getIntrinsicWidth();
    int intrinsicHeight = thumbDrawable.getIntrinsicHeight();

    int thumbPos = getPaddingLeft() + (int) (availableWidth * scale);
    thumbPos -= (intrinsicWidth >> 1);

    if (thumbPos < -thumbOffset) {
      thumbPos = -thumbOffset;
    } else if (thumbPos > parentWidth + thumbOffset - intrinsicWidth) {
      thumbPos = parentWidth + thumbOffset - intrinsicWidth;
    }

    // Vertical centring uses the view's height, not the width passed in.
    int top = (getHeight() - intrinsicHeight) / 2;
    thumbDrawable.setBounds(thumbPos, top, thumbPos + intrinsicWidth, top + intrinsicHeight);
  }

  public Drawable getProgressDrawable() {
    return progressDrawable;
  }

  @Override
  public void setBackgroundDrawable(Drawable d) {
    copyDrawableState(d, sliderBackground);
    sliderBackground = d;
  }

  public void setProgressDrawable(Drawable d) {
    copyDrawableState(d, progressDrawable);
    progressDrawable = d;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Returning false while disabled leaves the pressed flag unchanged and does not consume the
    // gesture.
    if (!isEnabled())
      return false;

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        pressed = true;
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        pressed = false;
        break;
      default:
        break;
    }

    handleTouch(event);
    // Consuming every event keeps the later moves and the up of the gesture coming to this view.
    return true;
  }

  private void handleTouch(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
      if (!isTapEvent(event)) {
        // The cast truncates, so 49.9 becomes 49. updateProgress clamps the value again.
        setProgress((int) getTouchProgress(event));
      }
    }
  }

  protected float getTouchProgress(MotionEvent event) {
    float scale;
    float progress = 0;

    final int width = getWidth();
    final int available = width - getPaddingLeft() - getPaddingRight();
    int x = (int) event.getX();
    if (x < getPaddingLeft()) {
      scale = 0.0f;
    } else if (x > width - getPaddingRight()) {
      scale = 1.0f;
    } else {
      // With 10px padding on each side and width 220, available is 200, so x = 110 gives scale
      // 0.5, which is progress 50 in 0..100.
      scale = (float) (x - getPaddingLeft()) / (float) available;
    }

    final int max = getMax();
    final int min = getMin();
    progress += scale * (max - min) + min;

    // The result is then held within min..max.
    if (progress < min) {
      progress = min;
    } else if (progress > max) {
      progress = max;
    }

    return progress;
  }

  // Ignores a single move that stays within 3px of the last down event.
  private boolean isTapEvent(MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      // obtain copies the event, so the stored x does not depend on the framework reusing the
      // passed event.
      lastTouchEvent = MotionEvent.obtain(event);
      clickPending = false;
    } else {
      if (!clickPending && event.getAction() == MotionEvent.ACTION_MOVE) {
        // Only horizontal distance counts. Once clickPending is true, the next move falls to the
        // else and clears it, so only one move is skipped.
        if (Math.abs(event.getX() - lastTouchEvent.getX()) <= 3) {
          clickPending = true;
        } else {
          clickPending = false;
        }
      } else {
        clickPending = false;
      }
    }

    return clickPending;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Drawn back to front, so the thumb sits over the fill, which sits over the background. The
    // first two are drawn without a null check.
    sliderBackground.draw(canvas);
    progressDrawable.draw(canvas);
    drawThumb(canvas);
  }

  private void drawThumb(Canvas canvas) {
    if (thumbDrawable != null) {
      thumbDrawable.draw(canvas);
    }
  }

  /**
   * Fill fraction is (progress - min) / (max - min), so progress 50 in 0..100 on a 400px-wide view
   * gives a progress right edge at 200. A max not above min yields an empty bar.
   */
  private void refreshDrawables() {
    float scale;
    if (max > min) {
      scale = (float) (progress - min) / (float) (max - min);
    } else {
      scale = 0;
    }

    if (progressDrawable != null) {
      // The fill's right edge scales with the whole width, while positionThumb scales with the
      // padded width. With padding, the two can be out of line.
      int level = (int) (getWidth() * scale);
      setDrawableBounds(progressDrawable, progressDrawable.getBounds().left, progressDrawable.getBounds().top,
          level, progressDrawable.getBounds().bottom);
    }

    if (thumbDrawable != null) {
      positionThumb(getWidth(), thumbDrawable, scale);
    }

    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    progressHeight = (progressHeight <= 0) ? progressDrawable.getIntrinsicHeight() : progressHeight;
    // This centres the thumb at left 0 only for now. The refreshDrawables call below moves it to
    // the current progress.
    setCenteredBounds(thumbDrawable, thumbDrawable.getIntrinsicHeight(), thumbDrawable.getIntrinsicWidth());
    setCenteredBounds(sliderBackground, progressHeight, w);
    setCenteredBounds(progressDrawable, progressHeight, w);

    refreshDrawables();
  }

  private void setCenteredBounds(Drawable drawable, int height, int width) {
    // A 48px-tall view and an 8px bar give a top of 20 and a bottom of 28.
    int centerY = (int) ((getHeight() - height) / 2.0f);
    drawable.setBounds(0, centerY, width, centerY + height);
  }

  private void setDrawableBounds(Drawable drawable, int left, int top, int right, int bottom) {
    drawable.setBounds(left, top, right, bottom);
  }

  public interface OnSeekBarChangeListener {
    public abstract void onProgressChanged(SeekBar seekBar, int progress);
  }

  // The parent may intercept touches only while the bar is not being pressed.
  @Override
  public boolean canIntercept() {
    return !pressed;
  }

  @Override
  public boolean canScroll(boolean forward) {
    // A pager may scroll in either direction at any time, even while the bar is pressed.
    return true;
  }
}
