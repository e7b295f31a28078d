/*
 * QQ ads platform manager built on that SDK's interstitial and banner views. showInterstitial
 * always forces preload and starts a fresh load, so every request is handled only when onADReceive
 * fires. handleInterstitial then shows the ad or offers it in a yes/no dialog, and counts the
 * show. Both load callbacks clear the QQ mark in AdFrequencyManager. The context is cast to
 * Activity for the SDK, so it must be one.
 */
package com.galreria.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galreria.framework.ActivityStack;
import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;
import com.galreria.widget.dialog.BaseDialog;
import com.galreria.widget.dialog.MessageDialog;
import com.galreria.widget.dialog.OnDialogClickListener;
import com.galreria.widget.dialog.OnDialogEventListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;

import java.util.ArrayList;

class QqAdsManager extends AdsBaseManager {

	public QqAdsManager(final Context context, boolean autoLoad) {
		super(context, autoLoad);
	}

	public void initAds() {
		if (enabled) {
			createInterstitial();
		}
	}

	/**
	 * Idempotent. The Activity cast throws ClassCastException for a non-activity context;
	 * showInterstitial catches that, but initAds does not.
	 */
	private void createInterstitial() {
		if (interstitialAD == null) {
			String qqAppId = ResourceUtils.getString(R.string.qq_app_id);
			String qqAppInterstitialId = ResourceUtils.getString(R.string.qq_app_interstitial_id);
			interstitialAD = new InterstitialAD((Activity) context, qqAppId, qqAppInterstitialId);
		}
	}

	/**
	 * Replaces the listener on each call, so only the latest params are handled on receipt. Most
	 * callbacks only log under the AdsBaseManager tag.
	 */
	public void loadInterstitial(final AdRequestParams params) {
		if (enabled) {
			createInterstitial();

			interstitialAD.setADListener(new AbstractInterstitialADListener() {

				@Override
				public void onADClicked() {
					super.onADClicked();
					Log.i("AdsBaseManager", "qq ads onADClicked");
				}

				@Override
				public void onADClosed() {
					super.onADClosed();
					Log.i("AdsBaseManager", "qq ads onADClosed");
				}

				@Override
				public void onADExposure() {
					super.onADExposure();
					Log.i("AdsBaseManager", "qq ads onADExposure");
				}

				@Override
				public void onADLeftApplication() {
					super.onADLeftApplication();
					Log.i("AdsBaseManager", "qq ads onADLeftApplication");
				}

				@Override
				public void onADOpened() {
					super.onADOpened();
					Log.i("AdsBaseManager", "qq ads onADOpened");
				}

				// Failure clears the QQ mark just as success does.
				@Override
				public void onNoAD(int errorCode) {
					Log.i("AdsBaseManager", "qq ads Fail:" + errorCode);
					AdFrequencyManager.getInstance().disable(AdRequestParams.AD_MODE_QQ);
				}

				@Override
				public void onADReceive() {
					Log.i("AdsBaseManager", "qq ads onADReceive");

					// Only requests with preload set are handled here. showInterstitial always
					// sets it, so every show request reaches handleInterstitial on success.
					if (params.preload) {
						handleInterstitial(params);
					}
					AdFrequencyManager.getInstance().disable(AdRequestParams.AD_MODE_QQ);
				}
			});
			interstitialAD.loadAD();
		}
	}

	/**
	 * Shown without checking for an active activity. The yes button, 144470 and the default, leads
	 * to showLoadedInterstitial, which does check.
	 */
	private void showComingSoonDialog() {
		createInterstitial();

		MessageDialog dialog = new MessageDialog(context);
		dialog.setMessage(ResourceUtils.getString(R.string.settings_ad_coming));
		dialog.addYesNoButtons();
		dialog.setDefaultButton(144470);
		dialog.setOnDialogClickListener(new OnDialogClickListener() {

			@Override
			public boolean onClick(BaseDialog tdialog, int which, Object extra) {
				if (which == 144470) {
					showLoadedInterstitial();
				}
				return false;
			}
		});
		dialog.setOnDialogEventListener(new OnDialogEventListener() {

			@Override
			public boolean onEvent(BaseDialog tdialog, int which, int event, Object extra) {
				// Returning true consumes the back key event; other events are left to the dialog.
				if (event == BaseDialog.EVENT_BACK_KEY) {
					return true;
				}
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * Writes preload = true into the caller's params, so the ad is handled when it arrives.
	 * Exceptions, including a bad Activity cast, are printed and swallowed.
	 */
	public void showInterstitial(AdRequestParams params) {
		if (enabled) {
			try {
				createInterstitial();
				params.preload = true;
				loadInterstitial(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The show counts toward the scene's cap whether the ad is shown, offered in the dialog, or
	 * skipped for lack of an active activity.
	 */
	private void handleInterstitial(AdRequestParams params) {
		if (params.show) {
			showLoadedInterstitial();
		} else {
			showComingSoonDialog();
		}
		AdFrequencyManager.getInstance().recordShown(params);
	}

	private void showLoadedInterstitial() {
		if (interstitialAD != null) {
			ActivityStack stack = ActivityStack.getInstance();
			if (stack == null || !stack.isActive()) {
				return;
			}

			interstitialAD.show();
		}
	}

	/**
	 * Returns null when disabled. This banner is visible from the start and is tracked only for
	 * destroy, since pause and resume do nothing here.
	 */
	public AdContainer createBanner(ViewGroup parent, ViewGroup.LayoutParams params) {
		if (!enabled) {
			return null;
		}

		AdContainer container = new AdContainer(context);
		parent.addView(container, params);

		String qqAppId = ResourceUtils.getString(R.string.qq_app_id);
		String qqAppBannerId = ResourceUtils.getString(R.string.qq_app_banner_id);
		BannerView bv = new BannerView((Activity) context, ADSize.BANNER, qqAppId, qqAppBannerId);
		bv.setRefresh(30);
		bv.setADListener(new AbstractBannerADListener() {

			@Override
			public void onNoAD(int errorCode) {
				Log.i("AdsBaseManager", "qq banner ad,errorCode=" + errorCode);
			}

			@Override
			public void onADReceiv() {
				Log.i("AdsBaseManager", "qq banner ad,onADReceiv");
			}
		});
		bannerViews.add(bv);
		container.addView(bv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		bv.loadAD();
		return container;
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	/**
	 * Repeat calls skip destroying banners but still clear the list.
	 */
	@Override
	public void destroy() {
		if (!destroyed) {
			for (BannerView adView : bannerViews) {
				adView.destroy();
			}
		}
		bannerViews.clear();
		destroyed = true;
	}

	@Override
	public void requestAd() {
		createInterstitial();
		AdRequestParams param = new AdRequestParams();
		param.show = false;
		param.preload = false;
		param.type = AdRequestParams.AD_MODE_QQ;
	}

	private boolean destroyed = false;
	private InterstitialAD interstitialAD;
	private ArrayList<BannerView> bannerViews = new ArrayList<BannerView>();

}
