/*
 * Callback giving a FlowTagLayout and the positions of its selected tags.
 */
package com.beldatia.im.interfaces;

import com.beldatia.im.view.FlowTagLayout;

import java.util.List;

/**
 * 标签项的选择回调<br>
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
