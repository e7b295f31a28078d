/*
 * Renders a filter through TaskRunner.execute and reports the bitmap to a FilterListener. A null
 * params or listener does nothing, and a null source reports null at once on the calling thread.
 * ValueHolder carries the result from the work runnable to the delivery runnable, which reads
 * params.type at delivery time.
 */
package com.galreria.photofilter.effect;

import android.graphics.Bitmap;

import com.galreria.utils.TaskRunner;
import com.galreria.utils.ValueHolder;

/**
 * Apply the filter into source bitmap
 */
public class FilterProcessor {

    public static void applyAsync(final FilterParams params, final FilterListener listener) {
        if (params == null || listener == null) {
            return;
        }

        if (params.source == null) {
            listener.onFilterResult(params.type, null);
            return;
        }

        final ValueHolder holder = new ValueHolder();

        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                holder.value = FilterRenderer.render(params);
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onFilterResult(params.type, (Bitmap) holder.value);
            }
        });
    }
}
