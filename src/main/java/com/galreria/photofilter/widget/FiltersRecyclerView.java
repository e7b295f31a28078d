/*
 * A horizontal strip of filter icons with a left gap before each item. setupFilters copies the
 * given items into this view's own list, which the inner adapter reads to bind each row. A click
 * on a row's icon goes to selectFilter, which marks that item alone as selected, redraws every row
 * and then reports the item to the listener set by setFilterOnClickListener. dispatchTouchEvent
 * keeps a touching flag that other code can poll through isTouching.
 */
package com.galreria.photofilter.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galreria.utils.ResourceUtils;
import com.galreria.photofilter.R;
import com.galreria.photofilter.model.FilterItem;

import java.util.ArrayList;

public class FiltersRecyclerView extends RecyclerView {
    private FilterAdapter adapter;
    private LayoutInflater inflater;
    /**
     * The adapter reads only this list; setupFilters copies references into it, so the FilterItem
     * objects are shared with the caller and selectFilter changes their selected flags.
     */
    private ArrayList<FilterItem> filters = new ArrayList<>();
    private boolean touching = false;
    private OnFilterClickListener filterClickListener;
    /**
     * Last item chosen by a click, compared by reference so a repeat click on the same item is
     * ignored; setupFilters does not reset it.
     */
    private FilterItem selectedFilter;

    public FiltersRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public FiltersRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The inflater has to exist before the adapter creates rows, because onCreateViewHolder
     * inflates each row with it.
     */
    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        adapter = new FilterAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        int spaceValue = ResourceUtils.getDimensionPixelSize(R.dimen.space_8);
        addItemDecoration(new ItemSpaceDecoration(spaceValue));
        setAdapter(adapter);
    }

    public void setFilterOnClickListener(OnFilterClickListener clickListener) {
        this.filterClickListener = clickListener;
    }

    /**
     * A null argument keeps the current items; an empty list clears the strip.
     */
    public void setupFilters(ArrayList<FilterItem> filters) {
        if (filters == null) {
            return;
        }
        this.filters.clear();
        this.filters.addAll(filters);
        adapter.notifyDataSetChanged();
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // The flag is set or cleared before the event reaches the children, so it also covers
        // touches that children consume.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }
        return super.dispatchTouchEvent(e);
    }

    /**
     * A click on the already-selected item does nothing: no redraw and no callback. Otherwise
     * every flag is cleared before the clicked one is set, which leaves at most one item in the
     * list selected.
     */
    private void selectFilter(FilterItem filterItem) {
        if (selectedFilter != filterItem) {
            selectedFilter = filterItem;
            for (FilterItem fi : filters) {
                fi.selected = false;
            }
            filterItem.selected = true;
            // Every row is rebound so the old selection loses its background and mask; the
            // listener is called only after that refresh.
            adapter.notifyDataSetChanged();
            if (this.filterClickListener != null) {
                filterClickListener.onFilterClick(filterItem);
            }
        }
    }

    public class ItemSpaceDecoration extends ItemDecoration {
        private int spacing;

        public ItemSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Only the left side gets spacing, so the first item also starts one gap in and no gap
            // follows the last item.
            outRect.left = spacing;
        }
    }

    private static class FilterViewHolder extends RecyclerView.ViewHolder {
        private View root;
        private View mask;
        private ImageView icon;

        public FilterViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            icon = (ImageView) root.findViewById(R.id.photo_filter_icon_image_view);
            mask = root.findViewById(R.id.photo_filter_icon_mask);
        }

        public void bind(FilterItem filterItem) {
            // Both branches set the background and the mask because a recycled holder may still
            // show the state of the item it held before.
            if (filterItem.selected) {
                root.setBackgroundResource(R.drawable.photo_filter_icon_bg);
                // INVISIBLE rather than GONE keeps the mask's space in the row, so a row does not
                // change size when its selection changes.
                mask.setVisibility(View.VISIBLE);
            } else {
                root.setBackgroundDrawable(null);
                mask.setVisibility(View.INVISIBLE);
            }
            icon.setImageResource(filterItem.iconRes);
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.photo_filter_item_layout, parent, false);
            return new FilterViewHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
            final FilterItem filterItem = filters.get(position);
            filterViewHolder.bind(filterItem);
            // A new listener is attached on each bind, so it captures the item now at this
            // position and replaces the one left by an earlier binding of the same holder.
            filterViewHolder.icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectFilter(filterItem);
                }
            });
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }
    }
}
