/*
 * Fixes Painter's state type to CustomSwitchState and adds no methods of its own.
 */
package com.beldatia.im.view.customswitch.painter;

import com.beldatia.im.view.customswitch.CustomSwitchState;

public interface SwitchInboxPinnedPainter extends Painter<CustomSwitchState> {
}
