/*
 * Shows recommended apps in a dialog whose list fills the space above a cancel button; each row
 * shows the app's icon and localized title. setApps copies records into the list the adapter is
 * built on, and a click opens the store page for CLICK_STORE entries, reports the click and closes
 * the dialog.
 */
package com.galreria.apprec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreria.photofilter.R;
import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.MediaUtils;
import com.galreria.utils.ResourceUtils;
import com.galreria.widget.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多应用
 */
public class MoreAppsDialog extends BaseDialog {

	/**
	 * Backing list of the adapter; setApps must change it in place, since the adapter keeps this
	 * same object.
	 */
	private ArrayList<AppRecord> apps = new ArrayList<AppRecord>();
	private AppAdapter adapter;
	private ListView listView;

	/**
	 * 构造函数
	 * @param context 上下文
	 */
	public MoreAppsDialog(Context context) {
		super(context);
		initLayout();
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		setDialogTitle(ResourceUtils.getString(R.string.more_apps));

		initListView();

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 makes the list take whatever vertical space the layout has
		// left.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				0);
		params.weight = 1;

		layout.addView(listView, params);
		setDialogContent(layout);
		// 取消按钮
		addButton(144471, ResourceUtils.getString(R.string.cancel));
	}

	/**
	 * 初始化列表视图
	 */
	private void initListView() {
		adapter = new AppAdapter(getContext(), apps);

		listView = new ListView(getContext());
		listView.setScrollingCacheEnabled(false);
		listView.setDivider(new ColorDrawable(ResourceUtils.getColor(R.color.divider_color)));
		listView.setSelector(ResourceUtils.getDrawable(R.drawable.default_listview_seletor));
		listView.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.divider_height));
		listView.setFadingEdgeLength(0);
		listView.setFocusable(true);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setVerticalFadingEdgeEnabled(false);

		MediaUtils.applyListStyle(listView);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				// Example: a tap on the third row gives getItem(2), the record at index 2 of the
				// apps list.
				AppRecord rec = adapter.getItem(pos);

				if (rec != null) {
					// Other click actions open nothing, but the click is still reported.
					if (rec.clickAction == AppRecord.CLICK_STORE)
					{
						MediaUtils.openStore(getContext(), rec.pkName);
					}
					AppRecHelper.reportAppClick(rec.pkName);
				}

				// Dismisses on every tap, even when no record was found.
				dismiss();
			}
		});
	}

	/**
	 * 设置应用列表
	 * @param apps 应用列表
	 */
	public void setApps(ArrayList<AppRecord> apps)
	{
		// Copies into the existing list instead of replacing the reference, so the adapter sees
		// the new records.
		this.apps.clear();
		this.apps.addAll(apps);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 应用列表Adapter
	 */
	private class AppAdapter extends ArrayAdapter<AppRecord> {
		public AppAdapter(Context context, List<AppRecord> objects) {
			// Resource and text view ids of 0 are never used, since getView builds its own rows.
			super(context, 0, 0, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = new AppItemView(getContext());
			}

			// The cast holds because this adapter only ever creates AppItemView rows.
			AppItemView itemView = (AppItemView) convertView;
			itemView.bind(getItem(position));

			return convertView;
		}
	}

	/**
	 * 应用列表项
	 */
	static class AppItemView extends LinearLayout {
		private ImageView iconView = null;
		private TextView titleView = null;

		private AppRecord app;

		public AppItemView(Context context) {
			super(context);
			initViews();
		}

		private void initViews() {
			this.setOrientation(HORIZONTAL);
			iconView = new ImageView(getContext());
			iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Square icon, same size in both directions, cropped to fill.
			int iconSize = ResourceUtils.getDimensionPixelSize(R.dimen.share_list_item_icon_size);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					iconSize, iconSize);
			params.gravity = Gravity.CENTER_VERTICAL;
			this.addView(iconView, params);

			titleView = new TextView(getContext());
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ResourceUtils.getDimensionPixelSize(R.dimen.share_list_item_textsize));
			titleView.setTextColor(ResourceUtils
					.getColor(R.color.share_list_item_text_color));

			titleView.setGravity(Gravity.CENTER_VERTICAL);
			params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.leftMargin = ResourceUtils
					.getDimensionPixelSize(R.dimen.share_list_item_text_marginLeft);
			params.gravity = Gravity.CENTER_VERTICAL;
			this.addView(titleView, params);

			int height = ResourceUtils.getDimensionPixelSize(R.dimen.share_list_item_minHeight);
			this.setMinimumHeight(height);
		}

		/**
		 * Rebinding a recycled row overwrites both icon and title; a null record leaves the
		 * previous content in place.
		 */
		public void bind(AppRecord app) {
			this.app = app;
			if (this.app != null) {
				Bitmap bmp = BitmapDecoder.decode(this.app.iconPath);
				iconView.setImageBitmap(bmp);

				// Local records use title; remote ones use titleCn under a Chinese locale and
				// title otherwise.
				String text = AppRecHelper.getDisplayText(getContext(), app, true);
				titleView.setText(text);
			}
		}

	}
}
