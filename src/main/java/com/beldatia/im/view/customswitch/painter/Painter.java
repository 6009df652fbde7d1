/*
 * Contract for a drawer that paints onto a Canvas, keeps a color, follows size changes and takes a
 * state from an enum type.
 */
package com.beldatia.im.view.customswitch.painter;

import android.graphics.Canvas;

public interface Painter<T extends Enum> {


    void draw(Canvas canvas);

    int getColor();

    void setColor(int color);

    void onSizeChanged(int width, int height);

    void setState(T state);
}
