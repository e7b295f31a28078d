/*
 * Shows every recommended app (filter All) in a list whose rows are MoreAppsDialog item views.
 * Tapping a row opens the store for records marked CLICK_STORE and reports the click for every
 * record.
 */
package com.galreria.apprec;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galreria.framework.PageBase;
import com.galreria.framework.PageManager;
import com.galreria.photofilter.R;
import com.galreria.utils.MediaUtils;

/**
 * Page that lists the recommended apps; a tap opens the store, as MoreAppsDialog does.
 */
public class AppRecPage extends PageBase {

	public AppRecPage(Context context, PageManager manager) {
		super(context, manager);
		// setTitle works here because the PageBase constructor, which has already run, built the
		// title bar and its title view.
		setTitle(R.string.more_apps);
	}

	@Override
	protected View createContentView() {
		// This runs from the PageBase constructor, so the list is read before the rest of this
		// constructor runs.
		final ArrayAdapter<AppRecord> adapter = new ArrayAdapter<AppRecord>(getContext(), 0,
				AppRecManager.getInstance().getApps(AppRecFilter.All)) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// rows are AppItemViews, as in MoreAppsDialog, so a recycled one is reused
				if (convertView == null) {
					convertView = new MoreAppsDialog.AppItemView(getContext());
				}
				((MoreAppsDialog.AppItemView) convertView).bind(getItem(position));
				return convertView;
			}
		};

		ListView listView = new ListView(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppRecord rec = adapter.getItem(position);
				// Other click actions open nothing here, but the click is still reported below.
				if (rec.clickAction == AppRecord.CLICK_STORE) {
					MediaUtils.openStore(getContext(), rec.pkName);
				}
				AppRecHelper.reportAppClick(rec.pkName);
			}
		});
		return listView;
	}
}
