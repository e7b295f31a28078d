package com.galreria.apprec;

/**
 * An app record from the online config; its icon and banner are fetched from the raw paths.
 */
public class RemoteAppRecord extends AppRecord {
	public String rawIconPath;
	public String rawBannerPath;
	public boolean iconReady;
	public boolean bannerReady;
}
