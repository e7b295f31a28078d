package com.galreria.apprec;

/**
 * Filters for AppRecManager.getApps.
 */
public enum AppRecFilter {
	All, Apps, Wallpaper, AppsBanner, AppsIcon, Funny, AppsHot
}
