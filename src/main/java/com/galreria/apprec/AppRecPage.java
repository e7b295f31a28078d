package com.galreria.apprec;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galreria.framework.PageBase;
import com.galreria.framework.PageManager;
import com.galreria.photofilter.R;
import com.galreria.utils.BitmapDecoder;
import com.galreria.utils.MediaUtils;

/**
 * Page that lists the recommended apps; a tap opens the store, as MoreAppsDialog does.
 */
public class AppRecPage extends PageBase {

    public AppRecPage(Context context, PageManager manager) {
        super(context, manager);
        setTitle(R.string.more_apps);
    }

    @Override
    protected View createContentView() {
        final ArrayAdapter<AppRecord> adapter = new ArrayAdapter<AppRecord>(getContext(), 0,
                AppRecManager.getInstance().getApps(AppRecFilter.All)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                AppRecord rec = getItem(position);
                int iconSize = getResources().getDimensionPixelSize(R.dimen.share_list_item_icon_size);

                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                ImageView icon = new ImageView(getContext());
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                icon.setImageBitmap(BitmapDecoder.decode(rec.iconPath));
                row.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
                TextView title = new TextView(getContext());
                title.setText(AppRecHelper.getDisplayText(getContext(), rec, true));
                title.setPadding(iconSize / 4, 0, 0, 0);
                row.addView(title);
                return row;
            }
        };

        ListView listView = new ListView(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppRecord rec = adapter.getItem(position);
                if (rec.clickAction == AppRecord.CLICK_STORE) {
                    MediaUtils.openStore(getContext(), rec.pkName);
                }
                AppRecHelper.reportAppClick(rec.pkName);
            }
        });
        return listView;
    }
}
