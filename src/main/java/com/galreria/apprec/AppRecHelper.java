package com.galreria.apprec;

import android.content.Context;
import android.util.Log;

import com.galreria.stats.StatsReporter;
import com.galreria.utils.StringUtils;
import com.galreria.utils.TaskRunner;
import com.galreria.h.fileutil.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 应用推荐辅助类
 */
public class AppRecHelper {
	/**
	 * 显示更多应用
	 * @param context 上下文
	 */
	public static void show(Context context) {
		// Needs AppRecManager.init to have run first, since getInstance is null before that. When
		// the list is empty, no dialog is shown.
		ArrayList<AppRecord> allApps = AppRecManager.getInstance().getApps(AppRecFilter.All);

		if (allApps.size() > 0) {
			MoreAppsDialog dlg = new MoreAppsDialog(context);
			dlg.setApps(allApps);
			dlg.show();
		}
	}

	/**
	 * 返回应用标题或描述文字，根据本地化情况而定
	 * @param context 上下文
	 * @param rec 应用记录
	 * @param isTitle 是否为标题
	 * @return 标题或描述
	 */
	public static String getDisplayText(Context context, AppRecord rec, boolean isTitle) {
		String title;
		String language = context.getResources().getConfiguration().locale
				.getLanguage();
		// Only the language code is compared, so every Chinese locale variant uses the Cn fields.
		boolean isChinese = (language != null && language.equals(Locale.CHINESE
				.getLanguage()));

		// Local records always use title and text. Their strings already come localized from
		// resources.
		if (rec.resType == AppRecord.RES_LOCAL) {
			title = isTitle ? rec.title : rec.text;
		} else {
			// 中文本地化
			if (isChinese) {
				title = isTitle ? rec.titleCn : rec.textCn;
			} else {
				title = isTitle ? rec.title : rec.text;
			}
		}

		return title;
	}

	/**
	 * 返回缓存路径
	 * @param rawPath 原始路径
	 * @return 缓存路径
	 */
	public static String getCachedPath(String rawPath)
	{
		String  path = null;
		if (!StringUtils.isEmpty(rawPath))
		{
			// Keeps only the file name. For example, "a/b/icon.png" becomes getCacheDir() +
			// "/icon.png".
			// A path ending in "/" names no file and gives null.
			int pos = rawPath.lastIndexOf("/");
			if ((pos + 1) < rawPath.length())
			{
				path = getCacheDir() + File.separator + rawPath.substring(pos + 1);
			}
		}

		return path;
	}

	/**
	 * 返回缓存目录
	 * @return 缓存目录
	 */
	public static String getCacheDir()
	{
		return StoragePaths.getExternalPath() + ".galreriaAppsRec";
	}

	/**
	 * 报告解析错误
	 * @param context 上下文
	 */
	public static void reportParseError(final Context context)
	{
		// The event is sent from a task posted to TaskRunner, not inline in the caller.
		TaskRunner.post(2, new Runnable() {

			@Override
			public void run() {
				StatsReporter.onEvent("errParseCfg");
			}
		});
	}

	/**
	 * 报告获取图片错误
	 * @param context 上下文
	 */
	public static void reportPicError(final Context context)
	{
		TaskRunner.post(2, new Runnable() {

			@Override
			public void run() {
				StatsReporter.onEvent("errGetPic");
			}
		});
	}

	/**
	 * 报告解码错误
	 * @param context 上下文
	 */
	public static void reportDecodeError(final Context context)
	{
		TaskRunner.post(2, new Runnable() {

			@Override
			public void run() {
				StatsReporter.onEvent("errDecPic");
			}
		});
	}

	/**
	 * 报告应用点击
	 * @param pkName 应用包名
	 */
	public static void reportAppClick(String pkName)
	{
		// The package name is sent as the value of the appRec tag.
		HashMap<String, String> tags = new HashMap<String, String>();
		tags.put("appRec", pkName);
		StatsReporter.onEventWithTags("appRec", tags);
	}

	/**
	 * 打印日志
	 * @param msg 消息
	 */
	public static void log(String msg) {
		Log.i("AppRecHelper", msg);
	}

}
