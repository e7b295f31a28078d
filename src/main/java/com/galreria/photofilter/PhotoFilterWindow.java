/*
 * Filter editing page. The constructor builds the layout, decodes and shows the image at
 * params.imagePath, and hands the filter catalogue to the list with items matching params.type
 * marked as selected. A tap on an item takes one of two paths. Adjustable items run live on the
 * GPU view and follow the seek bar. All other items are rendered in the background by
 * FilterProcessor and shown in the ImageView when onFilterResult arrives. The shared FilterParams
 * object carries source, type and strength between these steps. Save and share pick the original
 * image, a GPU capture or the last background result.
 */
package com.galreria.photofilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.galreria.ads.AdRequestParams;
import com.galreria.config.FeatureToggle;
import com.galreria.framework.EventBus;
import com.galreria.framework.PageBase;
import com.galreria.framework.PageManager;
import com.galreria.framework.WindowDismissHelper;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.DeviceUtils;
import com.galreria.utils.ImageSize;
import com.galreria.utils.ResourceUtils;
import com.galreria.photofilter.effect.FilterListener;
import com.galreria.photofilter.effect.FilterParams;
import com.galreria.photofilter.effect.FilterProcessor;
import com.galreria.photofilter.effect.FilterType;
import com.galreria.photofilter.model.FilterItem;
import com.galreria.photofilter.model.FilterList;
import com.galreria.photofilter.gpuimage.GPUImageView;
import com.galreria.photofilter.gpuimage.GPUImage;
import com.galreria.photofilter.gpuimage.GPUImageFilter;
import com.galreria.photofilter.gpuimage.GPUImageFilterTools;
import com.galreria.photofilter.widget.CustomSeekBar;
import com.galreria.photofilter.widget.FiltersRecyclerView;
import com.galreria.photofilter.widget.OnFilterClickListener;

import java.util.ArrayList;

/**
 * This is the main filter window
 */
public class PhotoFilterWindow extends PageBase implements WindowDismissHelper.Callback,
        FilterListener, OnFilterClickListener {

    private FiltersRecyclerView filterList;
    private ImageView imageView;
    private ProgressBar progressBar;
    private CustomSeekBar seekBar;
    private GPUImageView gpuImageView;

    /**
     * Null until the first tap. While it is null, save and share use the untouched params.source.
     */
    private FilterItem currentFilter;
    /**
     * gpuFilter and filterAdjuster are replaced only on adjustable taps. The adjuster is built
     * with the item's min and max values and is then driven with the raw seek bar percent.
     */
    private GPUImageFilter gpuFilter;
    private GPUImageFilterTools.FilterAdjuster filterAdjuster;
    /**
     * Toggled by onStateChange. While it is true, finished results are dropped, but the progress
     * bar is still hidden.
     */
    private boolean paused = false;

    /**
     * Latest result of a background (non-adjustable) filter. It is reset when a render starts or
     * an adjustable filter is chosen, so an older result is never saved or shared.
     */
    private Bitmap filteredBitmap;
    /**
     * Shared with FilterProcessor. source is set once in loadFilters; type and strength are
     * overwritten before each background render.
     */
    private FilterParams params;

    /**
     * initViews must run before loadFilters, because loadFilters writes into imageView,
     * gpuImageView and filterList.
     */
    public PhotoFilterWindow(Context context, PageManager pageManager, FilterParams params) {
        super(context, pageManager, true);
        this.params = params;
        initViews(context);
        loadFilters(context);
    }

    @Override
    protected View createContentView() {
        // The content is attached to the base layer directly by initViews, not through this hook.
        return null;
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.photo_filter_layout, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());

        imageView = (ImageView) view.findViewById(R.id.photo_filter_image_view);
        gpuImageView = (GPUImageView) view.findViewById(R.id.photo_filter_gpu_image_view);
        gpuImageView.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        gpuImageView.setBackgroundColor(ResourceUtils.getColor(R.color.photo_filter_window_bg));

        filterList = (FiltersRecyclerView) view.findViewById(R.id.photo_filter_recycler_view);
        filterList.setFilterOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.photo_filter_progress_bar);

        seekBar = (CustomSeekBar) view.findViewById(R.id.photo_filter_seek_bar);
        seekBar.setMax(100); // seekbar max 100
        // Adjustable filters follow every progress change. Background filters re-render only when
        // the finger lifts, which gives one render per release instead of one per progress step.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (currentFilter != null && currentFilter.adjustable) {
                    applyStrength();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (currentFilter != null && !currentFilter.adjustable) {
                    applyStrength();
                }
            }
        });

        View topLayout = view.findViewById(R.id.photo_filter_top_layout);
        if (DeviceUtils.hasTranslucentStatusBar()) {
            // Add top margin
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topLayout.getLayoutParams();
            // The existing LayoutParams object is changed in place: the top bar's margin grows by
            // the status bar height.
            lp.topMargin += DeviceUtils.getStatusBarHeight(context);
        }

        view.findViewById(R.id.photo_filter_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageManager.closeWindow(PhotoFilterWindow.this, true);
            }
        });

        view.findViewById(R.id.photo_filter_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });

        view.findViewById(R.id.photo_filter_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });
    }

    /**
     * The decode is bounded by ImageSize.maxWidth and maxHeight. The bitmap becomes params.source,
     * which later background renders and save or share without a filter use. With type NONE no
     * item is selected; otherwise every item of that type is marked selected.
     */
    private void loadFilters(Context context) {
        // Get the bitmap and show
        Bitmap bitmap = BitmapDecoder.decode(params.imagePath, ImageSize.maxWidth, ImageSize.maxHeight);
        params.source = bitmap;
        imageView.setImageBitmap(bitmap);
        gpuImageView.setImage(bitmap);

        // Load filters and select current one
        ArrayList<FilterItem> items = FilterList.getFilters();
        if (params.type != FilterType.NONE) {
            for (FilterItem item : items) {
                if (item.filterType == params.type) {
                    item.selected = true;
                }
            }
        }
        filterList.setupFilters(items);
    }

    @Override
    public void onFilterClick(FilterItem item) {
        currentFilter = item;
        if (item.adjustable) {
            gpuImageView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            gpuFilter = GPUImageFilterTools.createFilterForType(item.filterType);
            filterAdjuster = new GPUImageFilterTools.FilterAdjuster(gpuFilter, item.minValue, item.maxValue);
            gpuImageView.setFilter(gpuFilter);
            filteredBitmap = null;
        } else {
            gpuImageView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);

            // The default value is stored in defaultValue
            if (currentFilter.defaultValue != 0.0f) {
                params.strength = currentFilter.defaultValue;
            }
            applyFilter();
        }

        // Runs last, so the seek bar shows the new item's default. For adjustable items, a changed
        // progress reaches onProgressChanged, which pushes the default into the adjuster.
        updateSeekBar();
    }

    /**
     * Hidden when the item has no range. Example: default 5 in a 0 to 20 range gives (5 - 0) / 20
     * * 100 = progress 25.
     */
    private void updateSeekBar() {
        if (currentFilter != null) {
            if (currentFilter.hasRange()) {
                int progress = mapValueToProgress(currentFilter.defaultValue, currentFilter.minValue,
                        currentFilter.maxValue);
                seekBar.setProgress(progress);
                seekBar.setVisibility(View.VISIBLE);
            } else {
                seekBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The progress bar stays visible until onFilterResult reports a result for this type.
     */
    private void applyFilter() {
        if (currentFilter != null) {
            params.type = currentFilter.filterType;
            progressBar.setVisibility(View.VISIBLE);
            filteredBitmap = null;
            FilterProcessor.applyAsync(params, this);
        }
    }

    @Override
    public void onFilterResult(FilterType type, Bitmap result) {
        if (type == params.type) {
            progressBar.setVisibility(View.INVISIBLE);
            if (result != null && !paused) {
                filteredBitmap = result;
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * Adjustable filters take the raw percent and re-render on the GPU view; the mapped strength
     * is used only in the background branch. Example: range 1 to 25 at progress 50 gives 1 + 24 *
     * 50 / 100 = 13.0. That value goes into params.strength, and the LowPoly renderer casts it to
     * 13.
     */
    private void applyStrength() {
        if (currentFilter != null) {
            int percent = seekBar.getProgress();
            float strength = mapProgressToValue(percent, currentFilter.minValue, currentFilter.maxValue);

            if (currentFilter.adjustable) {
                if (filterAdjuster != null) {
                    filterAdjuster.adjust(percent);
                }

                gpuImageView.requestRender();
            } else {
                params.strength = strength;
                applyFilter();
            }
        }
    }

    /**
     * Map the seekbar progress (0 - 100) to a filter value
     * @param progress the seekbar progress
     * @return a value between minValue and maxValue
     */
    private float mapProgressToValue(int progress, float minValue, float maxValue) {
        // Progress 0 gives minValue and progress 100 gives maxValue; this relies on the seek bar
        // max of 100 set in initViews.
        return minValue + (maxValue - minValue) * progress / 100.0f;
    }

    /**
     * The inverse of mapProgressToValue, truncated toward zero. Example: 3.33 in a 0 to 10 range
     * gives 33, not 33.3.
     */
    private int mapValueToProgress(float value, float minValue, float maxValue) {
        return (int) ((value - minValue) / (maxValue - minValue) * 100.0f);
    }

    /**
     * Save current image
     */
    private void saveImage() {
        // There are three sources. With no filter, the decoded original is saved. An adjustable
        // filter is captured asynchronously from the GPU view, and a null capture is skipped.
        // Otherwise filteredBitmap is saved, which is null while a render is pending or after a
        // result was dropped during pause.
        if (currentFilter == null) {
            PhotoShareHelper.saveImage(params.source);
        } else if (currentFilter.adjustable) {
            gpuImageView.capture(new GPUImageView.CaptureCallback() {
                @Override
                public void onCaptured(Bitmap bitmap) {
                    if (bitmap != null) {
                        PhotoShareHelper.saveImage(bitmap);
                    }
                }
            });
        } else {
            PhotoShareHelper.saveImage(filteredBitmap);
        }
    }

    /**
     * Share current image
     */
    private void shareImage() {
        // Picks its source by the same three cases as saveImage.
        if (currentFilter == null) {
            PhotoShareHelper.shareImage(params.source);
        }else if (currentFilter.adjustable) {
            gpuImageView.capture(new GPUImageView.CaptureCallback() {
                @Override
                public void onCaptured(Bitmap bitmap) {
                    if (bitmap != null) {
                        PhotoShareHelper.shareImage(bitmap);
                    }
                }
            });
        } else {
            PhotoShareHelper.shareImage(filteredBitmap);
        }
    }

    /**
     * Builds a MSG_SHOW_AD message whose AdRequestParams ask for both showing and preloading, and
     * posts it through EventBus.
     */
    private void postShowAdMessage() {
        Message message = Message.obtain();
        message.what = MessageCodes.MSG_SHOW_AD;
        // The ad request goes to AdMob when FeatureToggle is enabled, otherwise to QQ.
        AdRequestParams adParams = new AdRequestParams();
        adParams.type = FeatureToggle.isEnabled() ? AdRequestParams.AD_MODE_MOB : AdRequestParams.AD_MODE_QQ;
        adParams.show = true;
        adParams.preload = true;
        message.obj = adParams;
        EventBus.getInstance().postMessage(message);
    }

    @Override
    protected void onStateChange(int state) {
        super.onStateChange(state);
        // State 13 pauses result display, 12 resumes it, and 4 posts the ad request. The base class
        // sees every state first.
        if (state == 13) {
            paused = true;
        } else if (state == 12) {
            paused = false;
        }
        else if (state == 4) {
            postShowAdMessage();
        }
    }

    @Override
    public boolean canDismiss() {
        // Dismissal is refused while the filter list is being touched or the seek bar is being
        // dragged; otherwise it is allowed.
        if (filterList.isTouching()) {
            return false;
        }

        if (seekBar.isTracking()) {
            return false;
        }

        return true;
    }
}
