/*
 * Shows a list of images as horizontally swiped pages with a title strip and a row of dots over
 * them, and turns the pages on a timer. setImageData copies the items, builds the dots, shows the
 * first title, installs a new adapter and page listener, swaps in a custom scroller and starts the
 * timer. The timer runnable and the page listener share currentIndex: the runnable advances it and
 * moves the pager, and the listener maps the selected position back into the item range to update
 * the title and dot. Touching the pager stops the timer, lifting the finger restarts it, and
 * detaching from the window stops it.
 */
package com.galreria.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galreria.photofilter.R;
import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.ImageSize;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 
 * 图片轮换显示
 */
public class ImageCycleView extends FrameLayout {

    private LoopViewPager viewPager = null;
    /**
     * Handed to ViewPagerScroller in initScroller, so a new value takes effect only at the next
     * setImageData call.
     */
    protected int autoScrollDuration = 450;
    /**
     * The widget's own list: setImageData clears and refills it, and the adapter, page listener
     * and click handlers all read items from it by position.
     */
    private ArrayList<ImageItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private TextView titleView;
    private IndicatorView indicatorView;
    private boolean touching = false;
    /**
     * Set by stopAutoScroll and cleared by startAutoScroll; the timer runnable reads it to decide
     * whether to schedule the next turn.
     */
    private boolean paused = false;
    /**
     * Read by setImageData and onPageSelected each time a title is shown, so it also applies to
     * pages selected later.
     */
    private boolean titleVisible = true;
    private ImagePagerAdapter adapter;
    /**
     * Checked only when a finger lifts off the pager; setImageData still starts the timer when
     * this is false.
     */
    private boolean canAutoScroll = true;

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setCanAutoScroll(boolean canAutoScroll) {
        this.canAutoScroll = canAutoScroll;
    }

    /**
     * The pager is added first so that the title strip and the dots, added after it, are drawn on
     * top of it in the FrameLayout.
     */
    private void initViews() {
        initViewPager();
        initTitleView();
        initIndicator();
    }
    
    /**
     * Only style 1 changes anything; any other value leaves the dots at the bottom right.
     */
    public void setIndicatorStyle(int style){
        if (style == 1) {
            adjustIndicatorLayout();
        }
    }
    
    private void adjustIndicatorLayout(){
        LayoutParams lp=(LayoutParams)indicatorView.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM;
        lp.leftMargin=(ResourceUtils.getDimensionPixelSize(R.dimen.space_15));
        indicatorView.setLayoutParams(lp);
    }
    
    /**
     * 设置是否显示标题
     */
    public void setIsShowImageTitleView(boolean show) {
        this.titleVisible = show;
        if (show) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    private void initViewPager() {
        viewPager = new LoopViewPager(getContext());
        // Any action other than ACTION_UP, including down, move and cancel, stops the timer, so a
        // cancelled gesture leaves it stopped.
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if (canAutoScroll) {
                        startAutoScroll();
                    }
                    break;
                default:
                    stopAutoScroll();
                    break;
                }
                // Returning false lets the ViewPager still handle the touch, so swiping keeps
                // working.
                return false;
            }
        });
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(viewPager, lp);
    }

    private void initTitleView() {
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setBackgroundColor(ResourceUtils.getColor(R.color.image_cycle_view_text_bg));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(R.dimen.image_cycle_view_title_textsize));
        titleView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.image_cycle_view_title_paddingLeft), 0, 0, 0);
        titleView.setTextColor(ResourceUtils.getColor(R.color.image_cycle_view_text_color));
        // Stays hidden until setImageData supplies a non-empty first title.
        titleView.setVisibility(View.INVISIBLE);
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.image_cycle_view_title_height));
        lp.gravity = Gravity.BOTTOM;
        addView(titleView, lp);
    }

    private void initIndicator() {
        indicatorView = new IndicatorView(getContext());
        LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.image_cycle_view_indicator_height));
        lp.rightMargin = (getResources().getDimensionPixelSize(R.dimen.image_cycle_view_indicator_marginRight));
        lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        addView(indicatorView, lp);
    }

    public void startAutoScroll() {
        if (hasMultipleItems()) {
            // Removing any pending run first keeps at most one timer callback queued, even when
            // called again from the runnable itself.
            stopAutoScroll();
            postDelayed(autoScrollRunnable, 5000);
            // Must come after stopAutoScroll, which sets paused to true.
            paused = false;
        }
    }

    public void stopAutoScroll() {
        paused = true;
        removeCallbacks(autoScrollRunnable);
    }

    protected boolean hasMultipleItems() {
        // True only for two or more items; for example one item gives false, so a single image is
        // never turned.
        return viewPager != null && items.size() != 0 && items.size() != 1;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this the posted runnable would keep moving a pager that is no longer on screen.
        this.stopAutoScroll();
    }
    
    public void setImageData(ArrayList<ImageItem> items, OnItemClickListener listener) {
        // Null or empty input returns at once and leaves the previous items, listener, pages and
        // timer untouched.
        if (items == null || items.isEmpty()) 
            return;
        this.itemClickListener = listener;
        this.items.clear();
        this.items.addAll(items);
        indicatorView.createDots(items);
        String title = this.items.get(0).title;
        if (StringUtils.isEmpty(title)) {
            titleView.setVisibility(View.INVISIBLE);
        } else {
            titleView.setText(title);
            if (titleVisible) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }

        }
        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        currentIndex = 0;
        // A limit equal to the item count keeps every page instantiated on both sides, so each
        // image is decoded once rather than again on revisit.
        viewPager.setOffscreenPageLimit(this.items.size());
        // Removing before adding keeps repeated setImageData calls from registering the same
        // listener twice.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Called on every setImageData, so each call installs a fresh scroller with the current
        // autoScrollDuration.
        initScroller();
        this.startAutoScroll();
    }
    
    // Replaces the ViewPager's private scroller to slow down page transitions
    private void initScroller() {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            ViewPagerScroller scroller = new ViewPagerScroller(getContext(), interpolator, autoScrollDuration);
            field.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Maps the pager position into the item range; for example with 3 items, position 4
            // gives index 1.
            currentIndex = position % items.size();
            String title = items.get(currentIndex).title;
            if (StringUtils.isEmpty(title)) {
                // Here an empty title hides the strip with GONE, whereas setImageData uses
                // INVISIBLE for an empty first title.
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                if (titleVisible) {
                    titleView.setVisibility(View.VISIBLE);
                } else {
                    titleView.setVisibility(View.GONE);
                }
            }
            indicatorView.selectDot(currentIndex);
        }
    };

    /**
     * Shared by the timer runnable, which increments it without wrapping, and by onPageSelected,
     * which resets it to the wrapped index.
     */
    protected int currentIndex;

    public static class ImageItem {
        public String imageUrl;
        public String title;
    }

    private Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            // With 3 items, index 2 becomes 3 here; selectDot ignores 3, and onPageSelected then
            // sets the index and dot from the position modulo 3.
            currentIndex++;
            indicatorView.selectDot(currentIndex);
            viewPager.setCurrentItem(currentIndex, true);
            // Reposting through startAutoScroll also rechecks that there are still at least two
            // items.
            if (!paused) {
                startAutoScroll();
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a data change.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The url is read now and captured, so the delayed load uses the item as it was when
            // the page was built.
            final String url = items.get(position).imageUrl;
            final ImagePageView page = new ImagePageView(getContext());
            page.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            // Only the first page decodes at once; other pages wait 2000 ms on the page's own
            // message queue before decoding.
            if (position > 0) {
                page.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page.loadImage(url);
                    }
                }, 2000);
            } else {
                page.loadImage(url);
            }
            container.addView(page);
            page.setOnImageClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Reports the adapter position and the page's ImageView, not the overlay
                        // that received the click.
                        itemClickListener.onItemClick(position, page.getImageView());
                    }
                }
            });
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((ImagePageView) object);
        }
    }

    private class ImagePageView extends FrameLayout {

        private ImageView imageView;
        /**
         * Covers the image, shows the selector background drawable and receives the clicks for the
         * page.
         */
        private View overlayView;

        public ImagePageView(Context context) {
            super(context);
            initImageView();
            initOverlayView();
        }

        private void initImageView() {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, lp);
        }

        private void initOverlayView() {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlayView = new View(getContext());
            overlayView.setBackgroundResource(R.drawable.default_listview_seletor);
            addView(overlayView, lp);
        }

        public void loadImage(String path) {
            // Sizes the decode to the whole cycle view; before layout the size is 0, so the
            // ImageSize defaults are used instead.
            int width = ImageCycleView.this.getWidth();
            int height = ImageCycleView.this.getHeight();
            if (width <= 0) {
                width = ImageSize.DEFAULT_WIDTH;
            }
            if (height <= 0) {
                height = ImageSize.DEFAULT_HEIGHT;
            }
            // The decoded bitmap is set as returned, with no check for a failed decode.
            Bitmap bitmap = BitmapDecoder.decode(path, width, height);
            imageView.setImageBitmap(bitmap);
        }

        public void setOnImageClickListener(View.OnClickListener listener) {
            this.overlayView.setOnClickListener(listener);
        }

        public ImageView getImageView() {
            return imageView;
        }
    }

    private class IndicatorView extends LinearLayout {

        public IndicatorView(Context context) {
            super(context);
            this.setOrientation(HORIZONTAL);
        }

        public void createDots(ArrayList<ImageItem> items) {
            // Old dots are removed first so that repeated setImageData calls do not stack dot
            // rows.
            removeAllViews();
            int count = items.size();
            // One item gets no dots at all, which also makes every later selectDot call return
            // early.
            if (count > 1) {
                int indicatorSize = ResourceUtils.getDimensionPixelSize(R.dimen.image_cycle_view_indicator_item_size);
                int dotLeftMargin = ResourceUtils.getDimensionPixelSize(R.dimen.image_cycle_view_indicator_item_gap);
                for (int i = 0; i < count; i++) {
                    ImageView img = new ImageView(getContext());
                    img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LayoutParams lp = new LayoutParams(indicatorSize, indicatorSize);
                    lp.gravity = Gravity.CENTER;
                    // Only dots after the first get the gap as a left margin, so space is added
                    // only between dots.
                    if (i == 0) {
                        img.setImageResource(R.drawable.ic_dot_on);
                    } else {
                        img.setImageResource(R.drawable.ic_dot_off);
                        lp.leftMargin = dotLeftMargin;
                    }
                    addView(img, lp);
                }
            }
        }

        public void selectDot(int index) {
            int count = getChildCount();
            // An index at or beyond the dot count changes nothing; for example with 3 dots, index
            // 3 leaves the current dot lit.
            if (count <= index) {
                return;
            }
            for (int i = 0; i < count; i++) {
                ImageView view = (ImageView) getChildAt(i);
                if (i == index) {
                    view.setImageResource(R.drawable.ic_dot_on);
                } else {
                    view.setImageResource(R.drawable.ic_dot_off);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records whether a gesture is in progress before always passing the event on, so the
        // pager's own touch listener still runs.
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            touching = true;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            touching = false;
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
