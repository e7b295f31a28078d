package com.galreria.apprec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galreria.utils.fileutil.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches the icons and banners of remote app records into their cached paths. Runs off the main
 * thread.
 */
public class AppRecStore {
	private Context context;

	public AppRecStore(Context context) {
		this.context = context;
	}

	/**
	 * Fetches the raw icon and banner when their cached files are missing, then sets iconReady
	 * and bannerReady from the cached files.
	 */
	public void add(RemoteAppRecord rec) {
		rec.iconReady = prepare(rec.rawIconPath, rec.iconPath);
		rec.bannerReady = prepare(rec.rawBannerPath, rec.bannerPath);
	}

	/**
	 * Returns whether the cached file exists and decodes. A record without the picture has a
	 * null cached path.
	 */
	private boolean prepare(String rawPath, String cachedPath) {
		if (cachedPath == null) {
			return false;
		}
		File file = new File(cachedPath);
		if (!file.exists() && !fetch(rawPath, file)) {
			// a partly written file would otherwise count as cached
			file.delete();
			AppRecHelper.reportPicError(context);
			return false;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(cachedPath);
		if (bitmap == null) {
			AppRecHelper.reportDecodeError(context);
			return false;
		}
		bitmap.recycle();
		return true;
	}

	private boolean fetch(String rawPath, File file) {
		InputStream is = null;
		OutputStream os = null;
		try {
			file.getParentFile().mkdirs();
			is = new URL(rawPath).openStream();
			os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			return true;
		} catch (Exception e) {
			AppRecHelper.log("fetch failed: " + rawPath + " " + e);
			return false;
		} finally {
			IoUtils.closeQuietly(is);
			IoUtils.closeQuietly(os);
		}
	}
}
