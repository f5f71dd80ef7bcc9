/*
 * GridLayoutManager with the span count fixed at construction that reports no support for
 * predictive item animations, so RecyclerView uses only simple change animations.
 */
package com.valsalix.revolution;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class custom_gridLayoutManager extends GridLayoutManager {

    public custom_gridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() { return false; }
}
