/*
 * Subclass of WheelView that only forwards its three constructors, so all scrolling, snapping and
 * selection behaviour comes unchanged from WheelView.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 注册时选择家乡（省、市）的滚轮，行为与 WheelView 相同。
 */
public class HomeTownWheelView extends WheelView {

    public HomeTownWheelView(Context context) {
        super(context);
    }

    public HomeTownWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeTownWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
