/*
 * Static facade that owns one AdMob and one QQ platform manager and routes interstitial and banner
 * requests to them. init must run before getInstance, which otherwise throws IllegalAccessError.
 * release destroys both managers and wipes the AdFrequencyManager counts and marks. showAd first
 * swaps a marked platform for the other one, then drops the request if that scene's cap is
 * reached, and otherwise dispatches now or after params.delay.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;
import com.galreria.utils.TaskRunner;
import com.galreria.widget.dialog.MessageDialog;

public class AdManager {

	private static AdManager instance;

	private Context context;
	private AdMobManager admobManager;
	private QqAdsManager qqAdsManager;

	private AdManager(Context context, boolean autoLoad) {
		this.context = context;
		admobManager = new AdMobManager(context, autoLoad);
		qqAdsManager = new QqAdsManager(context, autoLoad);
	}

	public static void init(Context context, boolean autoLoad) {
		instance = new AdManager(context, autoLoad);
	}

	/**
	 * Can be called without init; the frequency reset runs either way.
	 */
	public static void release() {
		if (instance != null) {
			instance.destroyAll();
		}
		instance = null;
		AdFrequencyManager.getInstance().resetCounts();
		AdFrequencyManager.getInstance().clearFlags();
	}

	public static AdManager getInstance() {
		if (instance == null) {
			throw new IllegalAccessError("should init first");
		}
		return instance;
	}

	public void initAll() {
		admobManager.initAds();
		qqAdsManager.initAds();
	}

	/**
	 * Mutates params.type: a marked QQ request becomes AdMob, a marked AdMob request becomes QQ,
	 * and any other marked type becomes AdMob. The mark is cleared, so each mark causes one swap.
	 * The cap is checked here, before any delay, and not again at dispatch.
	 */
	public void showAd(final AdRequestParams params) {
		// 平台被标记时，切换到另一个广告平台
		if (AdFrequencyManager.getInstance().isEnabled(params.type)) {
			AdFrequencyManager.getInstance().disable(params.type);
			if (params.type == AdRequestParams.AD_MODE_QQ) {
				params.type = AdRequestParams.AD_MODE_MOB;
			} else if (params.type == AdRequestParams.AD_MODE_MOB) {
				params.type = AdRequestParams.AD_MODE_QQ;
			} else {
				params.type = AdRequestParams.AD_MODE_MOB;
			}
		}
		if (!AdFrequencyManager.getInstance().isLimitReached(params)) {
			if (params.delay > 0) {
				TaskRunner.postDelayed(2, new Runnable() {

					@Override
					public void run() {
						dispatchAd(params);
					}
				}, params.delay);
			} else {
				dispatchAd(params);
			}
		}
	}

	/**
	 * Combined mode passes the same params object to both platforms. Unknown types are ignored.
	 */
	private void dispatchAd(AdRequestParams params) {
		if (params.type == AdRequestParams.AD_MODE_MOB) {
			admobManager.showInterstitial(params);
		} else if (params.type == AdRequestParams.AD_MODE_COMBINE) {
			admobManager.showInterstitial(params);
			qqAdsManager.showInterstitial(params);
		} else if (params.type == AdRequestParams.AD_MODE_QQ) {
			qqAdsManager.showInterstitial(params);
		}
	}

	/**
	 * Modes other than QQ fall back to AdMob. The result is null when the chosen platform manager
	 * is disabled.
	 */
	public AdContainer createBanner(int mode, ViewGroup parent, ViewGroup.LayoutParams params) {
		if (mode == AdRequestParams.AD_MODE_MOB) {
			return admobManager.createBanner(parent, params);
		} else if (mode == AdRequestParams.AD_MODE_QQ) {
			return qqAdsManager.createBanner(parent, params);
		}
		return admobManager.createBanner(parent, params);
	}

	public void pauseAll() {
		admobManager.pause();
		qqAdsManager.pause();
	}

	public void resumeAll() {
		admobManager.resume();
		qqAdsManager.resume();
	}

	public void destroyAll() {
		admobManager.destroy();
		qqAdsManager.destroy();
	}

	public void showSettingsDialog() {
		MessageDialog dialog = new MessageDialog(context);
		dialog.setTitle(R.string.settings_ad);
		dialog.setMessage(R.string.settings_ad_context);
		dialog.addButton(144471, ResourceUtils.getString(R.string.cancel));
		dialog.show();
	}
}
