/*
 * Mutable description of one ad request. AdManager.showAd may rewrite type and
 * QqAdsManager.showInterstitial sets preload, so a reused instance keeps those changes. Scene
 * values key the caps in AdFrequencyManager.
 */
package com.galreria.ads;

public class AdRequestParams {

	public static final int AD_MODE_COMBINE = 0;
	public static final int AD_MODE_MOB = 1;
	public static final int AD_MODE_QQ = 2;

	public static final int AD_SCENE_IN_ROOM = 1;
	public static final int AD_SCENE_START_GAME = 2;
	public static final int AD_SCENE_GAME_OVER = 3;
	public static final int AD_SCENE_EXIT_APP = 4;

	/**
	 * 是否直接展示广告，否则先弹出提示框
	 */
	public boolean show = true;
	/**
	 * 广告加载完成后是否立即处理
	 */
	public boolean preload = false;
	/**
	 * 延迟显示
	 */
	public int delay = 0;
	/**
	 * 广告源类型,见AD_MODE_
	 */
	public int type = AD_MODE_MOB;
	/**
	 * 广告场景，见AD_SCENE_
	 */
	public int scene = AD_SCENE_IN_ROOM;
}
