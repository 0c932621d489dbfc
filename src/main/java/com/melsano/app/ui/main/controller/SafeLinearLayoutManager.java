package com.melsano.app.ui.main.controller;

import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager of the channel list. The list is replaced while the user scrolls (a merge or a
 * group filter change); if RecyclerView then reports an inconsistency, the layout pass is skipped
 * instead of crashing, and the next pass lays the new list out.
 */
public final class SafeLinearLayoutManager extends LinearLayoutManager {

    public SafeLinearLayoutManager(int orientation) {
        // The context is not used by this constructor.
        super(null, orientation, false);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w("ChannelOverlay", "RecyclerView inconsistency ignored", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Predictive animations add a pre-layout pass, another point where a replaced list could
        // be inconsistent.
        return false;
    }
}
