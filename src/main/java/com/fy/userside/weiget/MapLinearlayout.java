/*
 * A LinearLayout that stops its parent NestedScrollView from taking over a drag that starts inside
 * it. Once setScrollView has given it the parent, it asks the parent not to intercept on every
 * event except ACTION_UP, which gives interception back. It never claims events itself.
 */
package com.fy.userside.weiget;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 *  地图滑动时 屏蔽ScrollView自身的滑动事件
 */
public class MapLinearlayout extends LinearLayout {

    private NestedScrollView mScrollView;   //父ScrollView

    public MapLinearlayout(Context context) {
        super(context);
    }

    public MapLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapLinearlayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MapLinearlayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setScrollView(NestedScrollView scrollView) {
        this.mScrollView = scrollView;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until setScrollView is called, the layout does nothing and acts as a plain LinearLayout.
        if (mScrollView == null)
            return false;
        // Only ACTION_UP restores interception. ACTION_CANCEL goes to the else branch and leaves
        // interception turned off.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            mScrollView.requestDisallowInterceptTouchEvent(false);  //抬起后父ScrollView恢复拦截
        }else {
            mScrollView.requestDisallowInterceptTouchEvent(true);  //按下或移动时父ScrollView不拦截

        }

        // Returning false always lets the event go on to the child views.
        return false;
    }
}
