/*
 * Single callback that moves the start screen onward to home, passing a Boolean login flag.
 */
package com.beldatia.im.libmanager.uiinterface;

public interface StartUI {
    void toHome(Boolean isLogin);
}
