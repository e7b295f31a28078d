/*
 * AdMob platform manager that keeps one lazily created interstitial and any number of banners.
 * showInterstitial displays a ready interstitial, or starts a load whose listener handles the ad
 * on arrival when params.preload is set. handleInterstitial either shows the ad directly or first
 * asks in a yes/no dialog, and counts the show in AdFrequencyManager. Load callbacks set the AdMob
 * mark on failure and clear it on success, which steers the next AdManager.showAd. Banners are
 * tracked so that pause, resume and destroy reach them.
 */
package com.galreria.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.galreria.framework.ActivityStack;
import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;
import com.galreria.widget.dialog.BaseDialog;
import com.galreria.widget.dialog.MessageDialog;
import com.galreria.widget.dialog.OnDialogClickListener;
import com.galreria.widget.dialog.OnDialogEventListener;

import java.util.ArrayList;

class AdMobManager extends AdsBaseManager {

	public AdMobManager(final Context context, boolean autoLoad) {
		super(context, autoLoad);
	}

	/**
	 * Preloads an interstitial with preload off, so the loaded ad waits for a later
	 * showInterstitial.
	 */
	public void initAds() {
		if (enabled) {
			createInterstitial();
			requestAd();
		}
	}

	/**
	 * Idempotent. Every path that touches interstitialAd calls this first, so the field is
	 * non-null afterwards.
	 */
	private void createInterstitial() {
		if (interstitialAd == null) {
			interstitialAd = new InterstitialAd(context);
			if (testMode) {
				interstitialAd.setAdUnitId(ResourceUtils.getString(R.string.test_interstitial_ad_unit_id));
			} else {
				interstitialAd.setAdUnitId(ResourceUtils.getString(R.string.interstitial_ad_unit_id));
			}
		}
	}

	/**
	 * Each call replaces the listener, so only the latest params are handled when a load finishes.
	 * With preload off, a successful load only caches the ad.
	 */
	@SuppressWarnings("deprecation")
	public void loadInterstitial(final AdRequestParams params) {
		if (enabled) {
			createInterstitial();

			AdRequest adRequest;
			if (testMode) {
				adRequest = new AdRequest.Builder().addTestDevice("GALRERIA_TEST").build();
			} else {
				adRequest = new AdRequest.Builder().build();
			}
			interstitialAd.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					if (params.preload) {
						handleInterstitial(params);
					}
					// Success clears the AdMob mark; failure below sets it, so the next
					// AdManager.showAd goes to QQ.
					AdFrequencyManager.getInstance().disable(AdRequestParams.AD_MODE_MOB);
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					AdFrequencyManager.getInstance().enable(AdRequestParams.AD_MODE_MOB);
				}
			});
			interstitialAd.loadAd(adRequest);
		}
	}

	/**
	 * Does nothing unless an activity is active and the interstitial is already loaded. Button
	 * 144470 is both the default and the one that shows the ad.
	 */
	private void showComingSoonDialog() {
		ActivityStack stack = ActivityStack.getInstance();
		if (stack == null || !stack.isActive()) {
			return;
		}
		createInterstitial();

		if (interstitialAd.isLoaded()) {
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
					// Returning true consumes the back key event; every other event is left to the
					// dialog.
					if (event == BaseDialog.EVENT_BACK_KEY) {
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

	/**
	 * A ready ad is handled at once. Otherwise a load starts and, unless params.preload is set,
	 * nothing appears for this request. Exceptions are printed and swallowed.
	 */
	public void showInterstitial(AdRequestParams params) {
		if (enabled) {
			try {
				createInterstitial();
				if (interstitialAd.isLoaded()) {
					handleInterstitial(params);
				} else {
					loadInterstitial(params);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The show counts toward the scene's cap whether the ad is shown, offered in the dialog, or
	 * skipped because no activity is active.
	 */
	private void handleInterstitial(AdRequestParams params) {
		if (params.show) {
			showLoadedInterstitial();
		} else {
			showComingSoonDialog();
		}
		AdFrequencyManager.getInstance().recordShown(params);
	}

	/**
	 * Also reached from the dialog's yes button, so the activity check is repeated at click time.
	 */
	private void showLoadedInterstitial() {
		if (interstitialAd != null) {
			ActivityStack stack = ActivityStack.getInstance();
			if (stack == null || !stack.isActive()) {
				return;
			}

			interstitialAd.show();
		}
	}

	/**
	 * Returns null when disabled. Otherwise the container is added to parent before the ad loads,
	 * and the AdView stays GONE until onAdLoaded, so a failed load takes no space.
	 */
	public AdContainer createBanner(ViewGroup parent, ViewGroup.LayoutParams params) {
		if (!enabled) {
			return null;
		}

		AdContainer container = new AdContainer(context);
		parent.addView(container, params);

		final AdView adView = new AdView(context);
		adView.setVisibility(View.GONE);
		adView.setAdSize(AdSize.SMART_BANNER);
		if (testMode) {
			adView.setAdUnitId(ResourceUtils.getString(R.string.test_banner_ad_unit_id));
		} else {
			adView.setAdUnitId(ResourceUtils.getString(R.string.banner_ad_unit_id));
		}
		container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		@SuppressWarnings("deprecation")
		AdRequest adRequest;
		if (testMode) {
			adRequest = new AdRequest.Builder().addTestDevice("GALRERIA_TEST").build();
		} else {
			adRequest = new AdRequest.Builder().build();
		}
		adView.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
		});
		adView.loadAd(adRequest);
		adViews.add(adView);
		return container;
	}

	@Override
	public void pause() {
		for (AdView adView : adViews) {
			adView.pause();
		}
	}

	@Override
	public void resume() {
		for (AdView adView : adViews) {
			adView.resume();
		}
	}

	/**
	 * Repeat calls skip destroying views. The list is cleared either way, so a later pause or
	 * resume touches nothing.
	 */
	@Override
	public void destroy() {
		if (!destroyed) {
			for (AdView adView : adViews) {
				adView.destroy();
			}
		}
		adViews.clear();
		destroyed = true;
	}

	/**
	 * Loads only when no ad is ready, so a cached interstitial is not replaced.
	 */
	@Override
	public void requestAd() {
		createInterstitial();
		if (!interstitialAd.isLoaded()) {
			AdRequestParams params = new AdRequestParams();
			params.show = false;
			params.preload = false;
			params.type = AdRequestParams.AD_MODE_MOB;
			loadInterstitial(params);
		}
	}

	private boolean destroyed = false;
	private InterstitialAd interstitialAd;
	private ArrayList<AdView> adViews = new ArrayList<AdView>();
}
