/*
 * Builds, once and on demand, a fixed list of ten local recommendation records whose titles and
 * descriptions are read from string resources and whose icon and banner paths are relative paths.
 * getApps fills the list on its first call and then returns the same static list each time, which
 * AppRecManager copies.
 */
package com.galreria.apprec;

import com.galreria.photofilter.R;
import com.galreria.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 内置的应用在此定义
 */
public class BuiltinApps {

	/**
	 * Shared static list; getApps hands out this very object, so a caller that edits it changes it
	 * for all later callers.
	 */
	private static ArrayList<AppRecord> apps = new ArrayList<AppRecord>();
	/**
	 * Set before filling, so later calls return the list as first built and never reread the
	 * strings.
	 */
	private static boolean loaded = false;

	private static void initApps() {
		if (loaded) return;

		loaded = true;

		apps.clear();

		// Each record sets appType, resType RES_LOCAL, package name, CLICK_STORE, texts, image
		// paths and location; titleCn and textCn stay null, which getDisplayText never reads for
		// local records.
		AppRecord rec = new AppRecord();
		rec.appType = AppRecord.TYPE_APP;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.photoshow";
		rec.clickAction = AppRecord.CLICK_STORE;

		rec.title = ResourceUtils.getString(R.string.app_recommend_photoshow_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_photoshow);
		rec.iconPath = "apprec/photoshow.png";
		rec.bannerPath = "apprec/photoshow_banner.jpg";
		// Icon plus banner, so this record is one of the two the AppsBanner filter returns.
		rec.location = AppRecord.LOCATION_ICON | AppRecord.LOCATION_BANNER;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_APP;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.photocut";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_photocut_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_photocut);
		rec.iconPath = "apprec/photocut_icon.png";
		// No bannerPath, so only the icon flag is set and hasBanner stays false.
		rec.location = AppRecord.LOCATION_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_APP;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.eyescare";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_eyescare_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_eyescare);
		rec.iconPath = "apprec/eyescare.png";
		rec.bannerPath = "apprec/eyescare_banner.jpg";
		rec.location = AppRecord.LOCATION_ICON | AppRecord.LOCATION_BANNER;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_APP;
		rec.resType = AppRecord.RES_LOCAL;
		// TYPE_APP despite the package name, so it is listed under the Apps filter, not Funny.
		rec.pkName = "com.galreria.funny.mouse";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_mouse_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_mouse);
		rec.iconPath = "apprec/funny_mouse_icon.png";
		rec.location = AppRecord.LOCATION_ICON;
		apps.add(rec);

		rec = new AppRecord();
		// From here on the records are TYPE_FUNNY and show under the Funny filter.
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.lizard";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_lizard_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_lizard);
		rec.iconPath = "apprec/funny_lizard_icon.png";
		// LOCATION_HOT_ICON makes this one of the four records the AppsHot filter returns.
		rec.location = AppRecord.LOCATION_HOT_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.scorpion";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_scorpion_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_scorpion);
		rec.iconPath = "apprec/funny_scorpion_icon.png";
		// Icon only, without the hot flag, so it is Funny but not hot.
		rec.location = AppRecord.LOCATION_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.ladybug";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_ladybug_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_ladybug);
		rec.iconPath = "apprec/funny_ladybug_icon.png";
		rec.location = AppRecord.LOCATION_HOT_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.spider";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_spider_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_spider);
		rec.iconPath = "apprec/funny_spider_icon.png";
		rec.location = AppRecord.LOCATION_HOT_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.firescreen";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title =  ResourceUtils.getString(R.string.app_recommend_funny_firescreen_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_firescreen);
		rec.iconPath = "apprec/funny_firescreen_icon.png";
		rec.location = AppRecord.LOCATION_HOT_ICON;
		apps.add(rec);

		rec = new AppRecord();
		rec.appType = AppRecord.TYPE_FUNNY;
		rec.resType = AppRecord.RES_LOCAL;
		rec.pkName = "com.galreria.funny.ant";
		rec.clickAction = AppRecord.CLICK_STORE;
		rec.title = ResourceUtils.getString(R.string.app_recommend_funny_ant_title);
		rec.text = ResourceUtils.getString(R.string.app_recommend_funny_ant);
		rec.iconPath = "apprec/funny_ant_icon.png";
		// Last of the six TYPE_FUNNY records; the Funny filter lists them in this order.
		rec.location =  AppRecord.LOCATION_ICON;
		apps.add(rec);

	}

	/**
	 * 返回应用列表
	 * @return 应用列表
	 */
	public static ArrayList<AppRecord> getApps() {
		// Builds the list on first use, so ResourceUtils must be able to read strings by the time
		// of this call.
		initApps();

		return apps;
	}

}
