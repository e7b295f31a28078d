/*
 * Plain mutable record for one recommended app, shared by built-in and remote entries; location is
 * a bit set of ICON, BANNER and HOT flags that the has/is methods test, and resType tells local
 * records from remote ones.
 */
package com.galreria.apprec;

/**
 * 应用推荐记录
 */
public class AppRecord {
	/**
	 * 应用类型，应用
	 */
	public static final int TYPE_APP = 0;
	/**
	 * 应用类型，壁纸
	 */
	public static final int TYPE_WALLPAPER = 1;
	/**
	 * 应用类型，搞笑
	 */
	public static final int TYPE_FUNNY = 2;
	/**
	 * 应用状态，在线
	 */
	public static final int STATUS_ONLINE = 2;
	/**
	 * 应用点击类型，商店
	 */
	public static final int CLICK_STORE = 1;
	/**
	 * 应用位置，icon
	 */
	public static final int LOCATION_ICON = 1;
	/**
	 * 应用位置，banner
	 */
	public static final int LOCATION_BANNER = 1 << 1;
	/**
	 * 应用位置，热门
	 */
	public static final int LOCATION_HOT = 1 << 2;
	/**
	 * 应用所有位置
	 */
	public static final int LOCATION_BOTH = LOCATION_ICON | LOCATION_BANNER;
	/**
	 * 应用图标位置，热门
	 */
	public static final int LOCATION_HOT_ICON = LOCATION_ICON | LOCATION_HOT;
	/**
	 * 应用记录类型， 本地
	 */
	public static final int RES_LOCAL = 0;
	/**
	 * 应用记录类型，远程
	 */
	public static final int RES_REMOTE = 1;
	/**
	 * 标题
	 */
	public String title;
	/**
	 * 文字介绍
	 */
	public String text;
	/**
	 * 标题中文
	 */
	public String titleCn;
	/**
	 * 文字介绍中文
	 */
	public String textCn;
	/**
	 * 应用包名
	 */
	public String pkName;
	/**
	 * 图标路径
	 */
	public String iconPath;
	/**
	 * 顶部位图路径
	 */
	public String bannerPath;
	/**
	 * 点击动作
	 */
	public int clickAction = CLICK_STORE;
	/**
	 * 应用状态
	 */
	public int status = STATUS_ONLINE;
	/**
	 * 应用位置
	 */
	public int location = LOCATION_BOTH;
	/**
	 * 应用资源类型
	 */
	public int resType = RES_LOCAL;
	/**
	 * 应用类型
	 */
	public int appType = TYPE_APP;
	/**
	 * 应用版本
	 */
	public String version = "1.0.0";
	/**
	 * 应用日期
	 */
	public String date = "20150923";

	/**
	 * 是否有顶部位图
	 * @return 是否有顶部位图
	 */
	public boolean hasBanner() {
		// Example: LOCATION_HOT_ICON is 5, so hasBanner is false while hasIcon and isHot are true;
		// the default LOCATION_BOTH is 3, giving icon and banner.
		return (location & LOCATION_BANNER) != 0;
	}

	/**
	 * 是否有图标
	 * @return 是否有图标
	 */
	public boolean hasIcon() {
		// Built-in records all set LOCATION_ICON, and parseLocation always sets it, so this is
		// true for every record built in the code here.
		return (location & LOCATION_ICON) != 0;
	}

	/**
	 * 是否为热门应用
	 * @return 是否为热门应用
	 */
	public boolean isHot()
	{
		// Checked by the AppsHot filter regardless of appType.
		return (location & LOCATION_HOT) != 0;
	}

	/**
	 * Builds a multi-line dump of the fields with CRLF breaks, each record framed by rows of
	 * equals signs; null fields print as "null".
	 */
	@Override
	public String toString() {
		String line;
		line = "\r\n===============\r\n";

		line += "pkName : " + pkName + "\r\n";
		line += "version : " + version + " date = " + date + "\r\n";
		line += "resType = " + resType + " appType = " + appType
				+ " location = " + location + "\r\n";

		line += "iconPath : " + iconPath + "\r\n";
		line += "bannerPath : " + bannerPath + "\r\n";
		line += "title : " + title + "\r\n";
		line += "text : " + text + "\r\n";

		line += "titleCn : " + titleCn + "\r\n";
		line += "textCn : " + textCn + "\r\n";

		line += "===============\r\n";

		return line;
	}

}
