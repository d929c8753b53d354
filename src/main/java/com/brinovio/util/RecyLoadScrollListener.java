/*
 * Pauses Glide requests for one context while a RecyclerView scrolls, as set by the two flags, and
 * resumes them once scrolling stops. For example, with pauseOnScroll false and pauseOnFling true,
 * loads continue during a drag, pause when a fling starts settling, and resume at idle.
 */
package com.brinovio.util;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class RecyLoadScrollListener extends RecyclerView.OnScrollListener {
    /**
     * Whether dragging (pauseOnScroll) and settling after a fling (pauseOnFling) pause the loads.
     */
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;
    private Context mContext;

    /**
     * The context is what Glide.with uses, so the pause and resume affect the requests Glide ties
     * to that context.
     */
    public RecyLoadScrollListener(Context mContext, boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
        this.mContext = mContext;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            int lastPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            int itemCount = recyclerView.getAdapter().getItemCount();

        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Resume runs on every idle, even if nothing was paused, so whichever state paused the
            // loads, stopping always restarts them.
            case RecyclerView.SCROLL_STATE_IDLE:
                Glide.with(mContext).resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (pauseOnScroll) {
                    Glide.with(mContext).pauseRequests();
                }
                break;
            // Settling follows a released fling or a programmatic smooth scroll; both count as a
            // fling here.
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (pauseOnFling) {
                    Glide.with(mContext).pauseRequests();
                }
                break;

        }
    }
}
