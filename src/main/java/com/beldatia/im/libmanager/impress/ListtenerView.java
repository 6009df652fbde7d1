/*
 * Declares a single callback, setView, through which an implementer receives an Android View.
 */
package com.beldatia.im.libmanager.impress;

import android.view.View;

/**
 * 监听接口
 */

public interface ListtenerView {
    void setView(View view);
}
