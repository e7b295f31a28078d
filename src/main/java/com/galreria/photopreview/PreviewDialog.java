/*
 * A full-screen dialog that pages through image paths: a ViewPager whose adapter builds one
 * PreviewItemView per page, each decoding its file and offering a save option on long press.
 * setData copies the paths, refreshes the adapter and moves to the requested page, while the
 * page-change listener keeps the "n/total" counter in step. The pager, adapter and counter are
 * assigned only in initViews, reached through createContentView, so setData relies on that having
 * run. The back view is the close control set up here.
 */
package com.galreria.photopreview;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.DeviceUtils;
import com.galreria.utils.ImageSize;
import com.galreria.utils.StringUtils;
import com.galreria.photofilter.PhotoShareHelper;
import com.galreria.photofilter.R;
import com.galreria.widget.BaseDialog;
import com.galreria.widget.OptionDialog;

import java.util.ArrayList;

/** 图片预览对话框*/
class PreviewDialog extends BaseDialog {

    public PreviewDialog(Context context) {
        super(context, false);
        setupView();
        setCancelable(false);
        setDimAmount(0.8f);
        setAnimationStyle(R.style.ScaleInOutAnim);
    }

    /** 图片路径列表*/
    private ArrayList<String> paths = new ArrayList<String>();
    private ViewPager viewPager;
    private PreviewPagerAdapter adapter;
    private int currentIndex = 0;
    private TextView pageIndexText;

    @Override
    protected View createContentView() {
        View view = View.inflate(context, R.layout.photo_preview_layout, null);
        initViews(view);

        return view;
    }

    @Override
    protected FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;

        return params;
    }

    private void initViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.image_preview_viewpager);
        pageIndexText = (TextView) view.findViewById(R.id.image_preview_page_index);

        View backView = view.findViewById(R.id.image_preview_back);
        // With a translucent status bar the back button is pushed down by the status bar height so
        // the bar does not cover it; the margin is changed on the existing params object.
        if (DeviceUtils.hasTranslucentStatusBar()) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) backView.getLayoutParams();
            params.topMargin += DeviceUtils.getStatusBarHeight(context);
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        adapter = new PreviewPagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so page 0 of 5 shows 1/5.
                pageIndexText.setText((position + 1) + "/" + paths.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setData(PreviewData data) {
        // Copying into the dialog's list means later edits to data.paths do not change the pager.
        paths.clear();
        paths.addAll(data.paths);

        currentIndex = data.index;
        // The adapter is refreshed before setCurrentItem so the pager knows the new page count
        // when it moves.
        adapter.notifyDataSetChanged();

        int index = currentIndex + 1;
        // With one path or none the counter is hidden but its text is still set; index 2 with 4
        // paths gives 3/4.
        if (paths.size() <= 1) {
            this.pageIndexText.setVisibility(View.INVISIBLE);
        } else {
            this.pageIndexText.setVisibility(View.VISIBLE);
        }
        this.pageIndexText.setText(index + "/" + paths.size());

        this.viewPager.setCurrentItem(currentIndex);
    }

    private class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, since instantiateItem returns the view it adds.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page is created fresh and removed here, with no view reuse.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PreviewItemView view = new PreviewItemView(context);
            // Past the end the path is null, and loadImage then leaves the page empty.
            String path = position < paths.size() ? paths.get(position) : null;
            view.loadImage(path);

            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

    }

    // 单个预览item
    private class PreviewItemView extends FrameLayout {
        private PhotoView photoView;
        /**
         * Centered text over the photo; loadImage hides it once a non-empty path arrives.
         */
        private TextView titleText;
        private String path;

        public PreviewItemView(Context context) {
            super(context);
            initPhotoView();
            initTitle();
        }

        private void initTitle() {
            titleText = new TextView(getContext());
            titleText.setTextColor(getResources().getColor(R.color.white));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimensionPixelSize(R.dimen.space_18));

            LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            param.gravity = Gravity.CENTER;

            addView(titleText, param);
        }

        private void initPhotoView() {
            photoView = new PhotoView(getContext());
            photoView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Passes the path of the last load, null if loadImage never received a
                    // non-empty path.
                    showSaveDialog(path);
                    return true;
                }
            });

            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            addView(photoView, params);
        }

        // 加载照片
        public void loadImage(String path) {
            // An empty path returns early, leaving path, title and image as they were.
            if (StringUtils.isEmpty(path)) {
                return;
            }

            this.path = path;
            String filePath = path;
            String prefix = "file://";
            if (path.startsWith(prefix)) {
                filePath = path.substring(prefix.length());
            }
            titleText.setVisibility(View.GONE);
            // Decoding is bounded by ImageSize.width and ImageSize.height and runs on the calling
            // thread.
            Bitmap bitmap = BitmapDecoder.decode(filePath, ImageSize.width, ImageSize.height);
            photoView.setImageBitmap(bitmap);
        }

        // 弹出保存图片对话框
        private void showSaveDialog(String filePath) {
            path = filePath;
            OptionDialog dialog = new OptionDialog(getContext());
            OptionDialog.OptionItem item = new OptionDialog.OptionItem();
            item.title = getResources().getString(R.string.photo_save);
            item.tag = "save";
            // The single option is tagged save, and the listener acts only on that tag.
            dialog.addItem(item);

            dialog.setOptionListener(new OptionDialog.OptionListener() {
                @Override
                public void onOptionClick(String tag) {
                    if ("save".equals(tag)) {
                        // The path field is read when the option is clicked, and the decoded
                        // bitmap goes to PhotoShareHelper.saveImage.
                        PhotoShareHelper.saveImage(BitmapDecoder.decode(path));
                    }
                }
            });
            dialog.show();
        }

    }

}
