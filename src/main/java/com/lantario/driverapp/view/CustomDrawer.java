/*
 * Extends DrawerLayout so that one public flag, true at start, decides whether touch input reaches
 * the drawer's own drag handling. When the flag is false, both the intercept and touch handlers
 * return false before calling the parent. The drawer then neither takes nor consumes touches, so a
 * swipe cannot open or close it. enableSwipe and disableSwipe only flip the flag.
 */
package com.lantario.driverapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.drawerlayout.widget.DrawerLayout;

//It overrides the DrawerLayout so that we can enable/disable swipe events.
public class CustomDrawer extends DrawerLayout {

    public boolean isSwipeEnabled = true;

    public CustomDrawer(Context context) {
        super(context);
    }

    public CustomDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here lets events go on to child views instead of being claimed for a
        // drawer drag.
        if (!this.isSwipeEnabled) {
            return false;//No swiping
        }
        return super.onInterceptTouchEvent(event);//Swiping enabled
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isSwipeEnabled) {
            return false;//No swiping
        }
        return super.onTouchEvent(event);//Swiping enabled
    }
    public void enableSwipe() {
        this.isSwipeEnabled = true;
    }

    public void disableSwipe() {
        this.isSwipeEnabled = false;
    }
}
