/*
 * Stand-in (stubs/): a small working replacement of the SlidingMenu library, which no reachable
 * registry serves. Only what this app calls: the activity's content slides right by the behind
 * width to show a menu laid out behind it, by toggle() or by a horizontal drag.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final List<View> ignoredViews = new ArrayList<View>();
    private final int touchSlop;
    private int behindWidth;
    private float fadeDegree;
    private boolean open;
    private boolean dragging;
    private float downX, downY, downOffset;

    public SlidingMenu(Activity activity) {
        super(activity);
        behind = new FrameLayout(activity);
        above = new FrameLayout(activity);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setOffset(0);
    }

    /**
     * The mode is ignored and the menu is always on the left; the library also offers a right-hand
     * menu and menus on both sides.
     */
    public void setMode(int mode) {
    }

    /**
     * The touch mode is ignored: a drag may start anywhere outside the ignored views, as
     * TOUCHMODE_FULLSCREEN means in the library.
     */
    public void setTouchModeAbove(int touchMode) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT));
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    /**
     * Moves the activity's content view into this menu, which takes its place.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored and only the content slides; in the library SLIDING_WINDOW moves
        // the whole window, title bar included.
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            content.removeViewAt(0);
            above.addView(child);
        }
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        behind.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, behind, true);
    }

    public void addIgnoredView(View view) {
        if (!ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public void toggle() {
        open = !open;
        setOffset(open ? behindWidth : 0);
    }

    private void setOffset(float offset) {
        above.setTranslationX(offset);
        behind.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
        float shown = behindWidth > 0 ? offset / behindWidth : 0;
        behind.setAlpha(1 - fadeDegree * (1 - shown));
    }

    private boolean inIgnoredView(float rawX, float rawY) {
        Rect rect = new Rect();
        for (View view : ignoredViews) {
            if (view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) rawX, (int) rawY)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downOffset = above.getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                boolean towards = open ? dx < 0 : dx > 0;
                if (!dragging && towards && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                        && !inIgnoredView(downX, downY)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float offset = Math.max(0, Math.min(behindWidth, downOffset + ev.getRawX() - downX));
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setOffset(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                open = offset > behindWidth / 2f;
                setOffset(open ? behindWidth : 0);
                break;
        }
        return true;
    }
}
