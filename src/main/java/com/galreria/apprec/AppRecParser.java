/*
 * Reads the recommendation config XML with a pull parser and turns each app element that has a
 * pkname into a RemoteAppRecord, taking date and version from the latest app_config element and
 * mapping type and location strings to AppRecord codes. Icon and banner paths are kept raw and
 * also mapped into the cache directory.
 */
package com.galreria.apprec;

import com.galreria.utils.StringUtils;
import com.galreria.utils.fileutil.IoUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

class AppRecParser {
	
	public static ArrayList<RemoteAppRecord> parse(InputStream is) {
		
		ArrayList<RemoteAppRecord> recList  = null;
		
		XmlPullParser parser = null;
		// Setup failure closes the stream and returns null, the only case where the result is
		// null.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			IoUtils.closeQuietly(is);
			return recList;
		}
		
		recList  = new ArrayList<RemoteAppRecord>();
	
		// Depth is 0 before the first event, so the loop normally runs until END_DOCUMENT.
		int startDepth = parser.getDepth();
		int type;
		// Fallback values for app elements that appear before any app_config element.
		String date = "20150923";
		String version = "1.0.0";
		
		try 
		{
			while ((type = parser.next()) != XmlPullParser.END_DOCUMENT &&
					(type != XmlPullParser.END_TAG || parser.getDepth() > startDepth)) {
				if (type == XmlPullParser.END_TAG
						|| type == XmlPullParser.TEXT) {
					continue;
				}
				
				String tagName = parser.getName();
				
				
				// Later app elements take these values; a missing attribute sets them to null, not
				// back to the fallbacks.
				if ("app_config".equalsIgnoreCase(tagName)) 
				{
					date = parser.getAttributeValue(null, "date");
					version = parser.getAttributeValue(null, "version");
				}
				else if ("app".equalsIgnoreCase(tagName)) 
				{
					String pkName = parser.getAttributeValue(null, "pkname");
					if (StringUtils.isEmpty(pkName)) continue;
					
					RemoteAppRecord rec = new RemoteAppRecord();
					
					rec.date = date;
					rec.version = version;
					
					rec.pkName = pkName;
					// Marks the record remote, which AppRecManager relies on when it casts to
					// RemoteAppRecord.
					rec.resType = AppRecord.RES_REMOTE;
					
					String typeValue = parser.getAttributeValue(null, "type");
					rec.appType = parseType(typeValue);
					
					String location = parser.getAttributeValue(null, "location");		
					rec.location = parseLocation(location);
					
					rec.rawIconPath = parser.getAttributeValue(null, "iconPath");
					// Example: "pics/a.png" becomes the cache directory plus "/a.png"; a null or
					// empty raw path gives null.
					rec.iconPath = AppRecHelper.getCachedPath(rec.rawIconPath);
					
					rec.rawBannerPath = parser.getAttributeValue(null, "bannerPath");
					rec.bannerPath = AppRecHelper.getCachedPath(rec.rawBannerPath);
					
					rec.title = parser.getAttributeValue(null, "title");
					rec.text = parser.getAttributeValue(null, "text");
					
					rec.titleCn = parser.getAttributeValue(null, "title_cn");
					rec.textCn = parser.getAttributeValue(null, "text_cn");
					
					recList.add(rec);
				}		
			}
		} catch (Exception e) {
			// A read error ends the loop but keeps what was already added, so the caller gets a
			// partial list.
			e.printStackTrace();
		} finally
		{
			IoUtils.closeQuietly(is);
		}
		
		
		return recList; 
	}
	
	
	/**
	 * Any value other than "wallpaper" or "funny", null included, maps to TYPE_APP.
	 */
	private static int parseType(String value) {
		if ("app".equals(value)) return AppRecord.TYPE_APP;
		
		if ("wallpaper".equals(value)) return AppRecord.TYPE_WALLPAPER;
		
		if ("funny".equals(value)) return AppRecord.TYPE_FUNNY;
		
		return AppRecord.TYPE_APP;
	}
	
	private static int parseLocation(String value) {
		// values separated by "|", e.g. "icon|banner"; icon is always set
		int location = AppRecord.LOCATION_ICON;
		
		
		if (!StringUtils.isEmpty(value))
		{
			// Unknown parts are ignored. For example, "banner" gives LOCATION_ICON |
			// LOCATION_BANNER = 3, and "hot" gives LOCATION_HOT_ICON = 5.
			String[] parts = value.split("\\|");
			
			for (int i = 0; i < parts.length; i ++)
			{
				String part = parts[i];
				if ("icon".equals(part))
				{
					location |= AppRecord.LOCATION_ICON;
				} else if ("banner".equals(part))
				{
					location |= AppRecord.LOCATION_BANNER;
	
				} else if ("hot".equals(part))
				{
					location |= AppRecord.LOCATION_HOT;
				}
				
		
			}
			
		}
	
		return location;
	
	}

	
}
