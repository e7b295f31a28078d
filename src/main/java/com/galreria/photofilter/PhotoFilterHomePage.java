/*
 * Builds the app's home page: a drawer with rate, share and privacy entries, a top bar with menu
 * and more-apps buttons, an auto-scrolling image strip, three action icons and an ad banner. The
 * gallery and camera icons check permissions and then start the picker or the camera. A chosen or
 * captured photo goes out as an OPEN_EDITOR message. Activity results, page-shown and permission
 * results arrive as MessageBus events in onEvent. These registrations are made in the constructor
 * and removed when onStateChange gets state 13.
 */
package com.galreria.photofilter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.galreria.ads.AdManager;
import com.galreria.ads.AdRequestParams;
import com.galreria.config.FeatureToggle;
import com.galreria.framework.ActivityResultEvent;
import com.galreria.framework.EventBus;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PageBase;
import com.galreria.framework.PageEvent;
import com.galreria.framework.PageManager;
import com.galreria.framework.PermissionResultEvent;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.framework.adapter.MessageCodes;
import com.galreria.framework.adapter.PermissionCodes;
import com.galreria.photofilter.effect.FilterParams;
import com.galreria.photofilter.widget.IconTextGroupLayout;
import com.galreria.photofilter.widget.IconTextItem;
import com.galreria.photofilter.widget.OnIconTextClickListener;
import com.galreria.photopicker.OnPhotoSelectedListener;
import com.galreria.photopicker.PhotoItem;
import com.galreria.photopicker.PickerConfig;
import com.galreria.utils.AnimationUtils;
import com.galreria.utils.DeviceUtils;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.ToastUtils;
import com.galreria.h.fileutil.FileUtils;
import com.galreria.widget.ImageCycleView;

import java.io.File;
import java.util.ArrayList;

/**
 * PhotoFilter home page, shown when app start
 *
 */
public class PhotoFilterHomePage extends PageBase implements OnIconTextClickListener {

    // drawer layout
    private DrawerLayout drawerLayout;

    // navigation view
    private NavigationView navigationView;

    // plugin button
    private View pluginButton;

    // cycle images
    private ImageCycleView imageCycleView;

    /**
     * Set by openCamera before the camera starts, and read back by handleCameraResult when the
     * result event arrives.
     */
    private String capturePath;

    public PhotoFilterHomePage(Context context, PageManager pageManager) {
        super(context, pageManager, true);
        // Swipe gestures are turned off for this page.
        setEnableSwipeGesture(false);
        // All three are unregistered in onStateChange at state 13.
        MessageBus.getInstance().register(this, EventCodes.ACTIVITY_RESULT);
        MessageBus.getInstance().register(this, EventCodes.PAGE_SHOWN);
        MessageBus.getInstance().register(this, EventCodes.PERMISSION_RESULT);
        initViews(context);
    }

    /** no title bar for this page, return null */
    @Override
    protected View onCreateTitleBar() {
        return null;
    }

    private void initViews(Context context) {
        View view = View.inflate(context, R.layout.photo_filter_home, null);
        getBaseLayer().addView(view, getContentLPForBaseLayer());
        drawerLayout = (DrawerLayout) view.findViewById(R.id.photo_blur_home_drawer_layout);
        navigationView = (NavigationView) view.findViewById(R.id.photo_blur_home_navigation_view);
        // Returning false leaves the tapped item unmarked as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                handleNavItem(menuItem);
                return false;
            }
        });

        initToolBar(view);
        initIconGroup(view);
    }

    private void initToolBar(View view) {
        View toolBarView = view.findViewById(R.id.home_top_tool_bar_layout);
        // With a translucent status bar, the tool bar is pushed down by the status bar height so
        // it does not sit under it.
        if (DeviceUtils.hasTranslucentStatusBar()) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) toolBarView.getLayoutParams();
            lp.topMargin += DeviceUtils.getStatusBarHeight(getContext());
        }
        View menuButton = view.findViewById(R.id.home_top_tool_bar_menu);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        pluginButton = view.findViewById(R.id.home_top_tool_bar_plugin);
        pluginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getInstance().sendEmptyMessage(MessageCodes.OPEN_MORE_APPS);
            }
        });
        // When the feature toggle is enabled, the more-apps button is hidden; the more-apps icon
        // in the grid stays.
        if (FeatureToggle.isEnabled()) {
            pluginButton.setVisibility(View.GONE);
        }
        initCycleView(view);
    }

    /**
     * The four asset images are shown in the order 4, 1, 2, 3, and taps on them do nothing.
     */
    private void initCycleView(View view) {
        imageCycleView = (ImageCycleView) view.findViewById(R.id.home_top_image_cycle_view);
        ArrayList<ImageCycleView.ImageItem> imageItems = new ArrayList<>();
        ImageCycleView.ImageItem imageItem = new ImageCycleView.ImageItem();
        imageItem.imageUrl = "images/filter_bg_4.jpg";
        imageItems.add(imageItem);

        imageItem = new ImageCycleView.ImageItem();
        imageItem.imageUrl = "images/filter_bg_1.jpg";
        imageItems.add(imageItem);

        imageItem = new ImageCycleView.ImageItem();
        imageItem.imageUrl = "images/filter_bg_2.jpg";
        imageItems.add(imageItem);

        imageItem = new ImageCycleView.ImageItem();
        imageItem.imageUrl = "images/filter_bg_3.jpg";
        imageItems.add(imageItem);

        imageCycleView.setImageData(imageItems, new ImageCycleView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View itemView) {
            }
        });
    }

    private void initIconGroup(View view) {
        IconTextGroupLayout textGroupLayout = (IconTextGroupLayout) view.findViewById(R.id.home_icon_text_group_layout);
        initIconItems(textGroupLayout);

        FrameLayout adsLayout = (FrameLayout) view.findViewById(R.id.home_ads_container);
        initAds(adsLayout);
    }

    private void initIconItems(IconTextGroupLayout textGroupLayout) {
        // Item ids: 10 gallery, 11 camera, 12 more apps. These must match onItemClick.
        textGroupLayout.setColumnNum(3);
        textGroupLayout.setIconTextOnClickListener(this);
        IconTextItem iconTextItem = new IconTextItem();
        iconTextItem.id = 10;
        iconTextItem.icon = ResourceUtils.getDrawable(R.drawable.icon_gallery);
        iconTextItem.text = ResourceUtils.getString(R.string.gallery);
        textGroupLayout.addItem(iconTextItem);

        iconTextItem = new IconTextItem();
        iconTextItem.id = 11;
        iconTextItem.icon = ResourceUtils.getDrawable(R.drawable.icon_camera);
        iconTextItem.text = ResourceUtils.getString(R.string.camera);
        textGroupLayout.addItem(iconTextItem);

        iconTextItem = new IconTextItem();
        iconTextItem.id = 12;
        iconTextItem.icon = ResourceUtils.getDrawable(R.drawable.icon_more);
        iconTextItem.text = ResourceUtils.getString(R.string.more_apps);
        textGroupLayout.addItem(iconTextItem);
    }

    private void initAds(FrameLayout adsLayout) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The feature toggle also chooses which ad mode the banner uses.
        int bannerType = FeatureToggle.isEnabled() ? AdRequestParams.AD_MODE_MOB : AdRequestParams.AD_MODE_QQ;
        AdManager.getInstance().createBanner(bannerType, adsLayout, layoutParams);
    }

    private void handleNavItem(MenuItem menuItem) {
        // The drawer is closed before any action, so it is not left open behind the rating page,
        // chooser or browser.
        drawerLayout.closeDrawer(Gravity.START);
        int id = menuItem.getItemId();
        if (id == R.id.nav_rate) {
            MediaUtils.rateApp(getContext());
        } else if (id == R.id.nav_share) {
            PhotoShareHelper.shareApp();
        } else if (id == R.id.nav_privacy) {
            openPrivacyPolicy();
        }
    }

    private void openPrivacyPolicy() {
        Intent intent = new Intent();
        // NEW_TASK is set because the page's context is used to start the activity; if no app can
        // open the link, the exception is caught and printed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("http://policy.example/privacy-policy/"));
        try {
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(IconTextItem iconTextItem) {
        // Any id other than 10, 11 or 12 is ignored.
        if (iconTextItem.id == 11) {
            openCamera();
        } else if (iconTextItem.id == 10) {
            openGallery();
        } else if (iconTextItem.id == 12) {
            EventBus.getInstance().sendEmptyMessage(MessageCodes.OPEN_MORE_APPS);
        }
    }

    private void openCamera() {
        // When checkPermissions returns false, nothing more happens here; a granted CAMERA result
        // later calls this method again through handlePermissionResult.
        if (MediaUtils.checkPermissions(PermissionCodes.CAMERA, new String[]{Manifest.permission.CAMERA})) {
            capturePath = MediaUtils.createCapturePath();
            File cameraFile = new File(capturePath);
            // The parent directory is created first so the camera app can write the output file
            // there.
            File parent = cameraFile.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }
            Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The photo is written to capturePath, and the result comes back as an ACTIVITY_RESULT
            // event with the CAMERA_CAPTURE request code.
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
            try {
                ((Activity) getContext()).startActivityForResult(captureIntent, PermissionCodes.CAMERA_CAPTURE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openGallery() {
        if (MediaUtils.checkPermissions(PermissionCodes.STORAGE,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            PickerConfig pickerConfig = new PickerConfig();
            // The picker reports the chosen photo through this listener, which passes its path on
            // to the editor.
            pickerConfig.listener = new OnPhotoSelectedListener() {
                @Override
                public void onPhotoSelected(PhotoItem photoItem) {
                    openEditor(photoItem.path);
                }
            };
            Message message = Message.obtain();
            message.what = MessageCodes.OPEN_PICKER;
            message.obj = pickerConfig;
            // The picker configuration and its listener travel as the message's obj.
            EventBus.getInstance().sendMessage(message);
        }
    }

    /**
     * OPEN_EDITOR is one of the codes PhotoFilterController registers, and its handler opens a
     * PhotoFilterWindow from these FilterParams.
     */
    private void openEditor(String imagePath) {
        FilterParams filterParams = new FilterParams();
        filterParams.imagePath = imagePath;
        Message message = Message.obtain();
        message.what = MessageCodes.OPEN_EDITOR;
        message.obj = filterParams;
        EventBus.getInstance().sendMessage(message);
    }

    @Override
    public boolean handleBackKey() {
        // An open drawer takes the back press first; only when it is closed does the base page
        // handle back.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }
        return super.handleBackKey();
    }

    @Override
    protected void onStateChange(int state) {
        super.onStateChange(state);
        // page state codes: 5 locks the drawer and stops scrolling, 2 resumes them, 13 unregisters
        if (state == 5) {
            // The drawer is held shut and the image strip stops scrolling until state 2 arrives.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            imageCycleView.stopAutoScroll();
        } else if (state == 2) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            imageCycleView.startAutoScroll();
        } else if (state == 13) {
            // These match the three registrations made in the constructor.
            MessageBus.getInstance().unregister(this, EventCodes.ACTIVITY_RESULT);
            MessageBus.getInstance().unregister(this, EventCodes.PAGE_SHOWN);
            MessageBus.getInstance().unregister(this, EventCodes.PERMISSION_RESULT);
        }
    }

    private void handleCameraResult(ActivityResultEvent resultEvent) {
        if (resultEvent.resultCode == Activity.RESULT_OK) {
            // A cancelled capture or a missing file does nothing, so the editor only opens when
            // the camera actually wrote the file.
            if (FileUtils.fileExists(capturePath)) {
                openEditor(capturePath);
            }
        }
    }

    private void playPluginAnimation() {
        // Deferred with post, so the animation is set later rather than during the event call.
        post(new Runnable() {
            @Override
            public void run() {
                RotateAnimation rotateAnimation = AnimationUtils.createRotateAnimation();
                pluginButton.setAnimation(rotateAnimation);
            }
        });
    }

    private void requestStoragePermission() {
        // The STORAGE_EDIT request code is not one handlePermissionResult acts on, so its result
        // triggers nothing on this page.
        MediaUtils.checkPermissions(PermissionCodes.STORAGE_EDIT,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    private void handlePermissionResult(PermissionResultEvent resultEvent) {
        if (resultEvent.requestCode == PermissionCodes.CAMERA) {
            // An empty or null result counts as a denial; otherwise only the first entry decides,
            // so for the two-permission storage request just the read permission is checked.
            if (resultEvent.grantResults == null || resultEvent.grantResults.length == 0) {
                ToastUtils.show(R.string.permission_camera);
            } else {
                if (resultEvent.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    ToastUtils.show(R.string.permission_camera);
                }
            }
        } else if (resultEvent.requestCode == PermissionCodes.STORAGE) {
            if (resultEvent.grantResults == null || resultEvent.grantResults.length == 0) {
                ToastUtils.show(R.string.permission_external_storage);
            } else {
                if (resultEvent.grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    ToastUtils.show(R.string.permission_external_storage);
                }
            }
        }
    }

    /** message handle flow */
    @Override
    public void onEvent(PageEvent event) {
        // The base page sees every event first.
        super.onEvent(event);

        if (event.id == EventCodes.ACTIVITY_RESULT) {
            ActivityResultEvent activityResultEvent = (ActivityResultEvent) event.data;
            if (activityResultEvent.requestCode == PermissionCodes.CAMERA_CAPTURE) {
                handleCameraResult(activityResultEvent);
            }
        } else if (event.id == EventCodes.PAGE_SHOWN) {
            playPluginAnimation();
            // Each PAGE_SHOWN event plays the animation and asks for storage permission again.
            requestStoragePermission();
        } else if (event.id == EventCodes.PERMISSION_RESULT) {
            handlePermissionResult((PermissionResultEvent) event.data);
        }
    }

}
