/*
 * Lets a listener added through PushManager supply a tag list.
 */
package com.beldatia.im.push;

import java.util.List;

public interface PushRegisterCallback {

    /**
     * 返回tag列表.
     */
    List<String> getTags();
}
