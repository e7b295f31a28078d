/*
 * Holds the app recommendation list as a singleton created by init: a copy of the built-in records
 * plus remote records parsed from the online config. Parsing runs in a TaskRunner task whose
 * callback keeps records with a ready icon or banner and, if parsing gave a list, posts
 * APP_REC_CHANGED. getApps merges both lists by the online-only setting, then filters by type and
 * readiness.
 */
package com.galreria.apprec;

import android.content.Context;

import com.galreria.config.OnlineConfig;
import com.galreria.framework.MessageBus;
import com.galreria.framework.PageEvent;
import com.galreria.framework.adapter.EventCodes;
import com.galreria.utils.StringUtils;
import com.galreria.utils.TaskRunner;
import com.galreria.utils.ValueHolder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

/**
 * 应用推荐管理器
 */
public class AppRecManager {
	private Context context;
	private ArrayList<AppRecord> builtinApps = new ArrayList<AppRecord>();
	private ArrayList<RemoteAppRecord> remoteApps = new ArrayList<RemoteAppRecord>();
	private static AppRecManager instance;
	private AppRecStore store;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	private AppRecManager(Context context) {
		this.context = context;
		store = new AppRecStore(this.context);

		// addAll copies entries, so this list is separate from the static one in BuiltinApps; the
		// records themselves are shared.
		builtinApps.addAll(BuiltinApps.getApps());
		loadRemoteConfig();
	}

	/**
	 * 初始化
	 * @param context 上下文
	 */
	public static void init(Context context) {
		instance = new AppRecManager(context);
	}

	/**
	 * 释放
	 */
	public static void release() {
		instance = null;
	}

	/**
	 * 返回单例对象
	 * @return  单例对象
	 */
	public static AppRecManager getInstance() {
		return instance;
	}

	/**
	 * 加载远程配置
	 */
	private void loadRemoteConfig() {
		remoteApps.clear();
		final String config = OnlineConfig.getAppRecConfig(context);
		if (StringUtils.isEmpty(config)) {
			AppRecHelper.log("app rec config is empty");
			return;
		}

		// Passes the parsed list from task to callback; it is left null on a parse failure, so the
		// callback changes nothing.
		final ValueHolder holder = new ValueHolder();

		Runnable task = new Runnable() {

			@Override
			public void run() {
				ByteArrayInputStream is = new ByteArrayInputStream(config.getBytes());
				// Null here only when the XML parser could not be set up; a document that fails
				// midway still yields the records read before the error.
				ArrayList<RemoteAppRecord> recList = AppRecParser.parse(is);
				if (recList == null)
				{
					AppRecHelper.reportParseError(context);
					AppRecHelper.log("ParseConfigError");
				} else
				{
					for (RemoteAppRecord rec : recList) {
						store.add(rec);
					}

					holder.value = recList;
				}
			}
		};

		Runnable callback = new Runnable() {

			@Override
			public void run() {
				AppRecHelper.log("loadOnlineAppRecList finished");

				if (holder.value != null)
				{
					ArrayList<RemoteAppRecord> recList = (ArrayList<RemoteAppRecord>) holder.value;
					for (RemoteAppRecord rec : recList) {
						if (rec.bannerReady || rec.iconReady)
						{
							remoteApps.add(rec);
						}
					}

					notifyChanged();
				}

			}
		};

		TaskRunner.execute(task, callback);
	}

	/**
	 * 返回应用列表
	 * @param filter 过滤器
	 * @return 应用列表
	 */
	public ArrayList<AppRecord> getApps(AppRecFilter filter) {
		ArrayList<AppRecord> result = new ArrayList<AppRecord>();

		ArrayList<AppRecord> allApps = new ArrayList<AppRecord>();

		// With online-only off, the ten built-in records come first, then the kept remote ones;
		// with it on, the remote ones replace the built-ins unless none were kept.
		if (!OnlineConfig.isOnlineOnly(context)) {
			allApps.addAll(builtinApps);
			allApps.addAll(remoteApps);
		} else {
			// 远程应用列表为空时使用内置应用
			if (remoteApps.isEmpty()) {
				allApps.addAll(builtinApps);
			} else {
				allApps.addAll(remoteApps);
			}
		}

		// 过滤掉不必要的部分
		if (filter != AppRecFilter.All)
		{
			for (AppRecord rec : allApps) {
				if (filter == AppRecFilter.Apps) {
					if (rec.appType == AppRecord.TYPE_APP) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							// Any record whose resType is not RES_LOCAL must be a RemoteAppRecord,
							// or this cast throws; the parser marks every record it builds
							// RES_REMOTE.
							if (((RemoteAppRecord) rec).iconReady) {
								result.add(rec);
							}
						}
					}
				} else if (filter == AppRecFilter.Wallpaper) {
					if (rec.appType == AppRecord.TYPE_WALLPAPER) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							if (((RemoteAppRecord) rec).iconReady) {
								result.add(rec);
							}
						}
					}
				} else if (filter == AppRecFilter.AppsBanner) {
					// Banner entries need bannerReady for remote records, while every other filter
					// checks iconReady. With only the built-ins, this yields two records, the ones
					// with LOCATION_BANNER set.
					if (rec.appType == AppRecord.TYPE_APP && rec.hasBanner()) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							if (((RemoteAppRecord) rec).bannerReady) {
								result.add(rec);
							}
						}
					}
				} else if (filter == AppRecFilter.AppsIcon) {
					if (rec.appType == AppRecord.TYPE_APP && rec.hasIcon()) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							if (((RemoteAppRecord) rec).iconReady) {
								result.add(rec);
							}
						}
					}
				} else if (filter == AppRecFilter.Funny) {
					if (rec.appType == AppRecord.TYPE_FUNNY) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							if (((RemoteAppRecord) rec).iconReady) {
								result.add(rec);
							}
						}
					}
				} else if (filter == AppRecFilter.AppsHot) {
					// Hot ignores appType; on the built-ins it yields four records, all TYPE_FUNNY
					// with LOCATION_HOT_ICON.
					if (rec.isHot()) {
						if (rec.resType == AppRecord.RES_LOCAL) {
							result.add(rec);
						} else {
							if (((RemoteAppRecord) rec).iconReady) {
								result.add(rec);
							}
						}
					}
				}

			}
		} else
		{
			// All skips the readiness checks but still returns a fresh list, so callers can change
			// it without touching the manager's lists.
			result = allApps;
		}

		return result;
	}

	/**
	 * 发送应用记录变化事件
	 */
	private void notifyChanged() {
		AppRecHelper.log("notifyAppsRecChanged");

		PageEvent event = PageEvent.obtain(EventCodes.APP_REC_CHANGED);

		MessageBus.getInstance().sendEvent(event);
	}

}
