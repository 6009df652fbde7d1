/*
 * Names the three states a switch painter can be given: INIT, RELEASE and PRESS.
 */
package com.beldatia.im.view.customswitch;

public enum CustomSwitchState {
    INIT,RELEASE,PRESS
}
