/*
 * Builds a letter index over a contact list for fast scrolling: updateIndexer walks the list once
 * and records each run of equal sections and the row where it starts, and the lookup methods map
 * between section numbers, row positions and letters. It keeps a reference to the caller's list,
 * so the index goes stale until updateIndexer is run again.
 */
package com.beldatia.im.adapter.friendsTab;

import com.beldatia.im.entity.ComparableContact;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表的首字母索引。It reads the list it was given (sorted by ComparableContact) and groups the
 * rows by their first letter; call updateIndexer() after the list's contents change.
 */
public class ModelIndexer {

    private final List<ComparableContact> list;
    private final List<String> sections = new ArrayList<>();
    private final List<Integer> sectionPositions = new ArrayList<>();

    public ModelIndexer(List<ComparableContact> list) {
        this.list = list;
        updateIndexer();
    }

    /**
     * 按当前列表重新建立分组
     */
    public void updateIndexer() {
        sections.clear();
        sectionPositions.clear();
        for (int i = 0; i < list.size(); i++) {
            String section = list.get(i).getSection();
            // A new section starts whenever a row's section differs from the previous row's, so
            // the list must already be sorted by section or a letter appears twice. Example:
            // sections A, A, B, # give sections [A, B, #] and start positions [0, 2, 3].
            if (sections.isEmpty() || !sections.get(sections.size() - 1).equals(section)) {
                sections.add(section);
                sectionPositions.add(i);
            }
        }
    }

    /**
     * 各分组的字母（String）
     */
    public Object[] getSections() {
        return sections.toArray(new String[0]);
    }

    /**
     * 分组第一行的位置；分组不存在时为 -1
     */
    public int getPositionForSection(int section) {
        if (section < 0 || section >= sectionPositions.size()) {
            return -1;
        }
        return sectionPositions.get(section);
    }

    /**
     * 行所在的分组
     */
    public int getSectionForPosition(int position) {
        // Scans from the last section backwards and returns the first whose start is not after the
        // position; with starts [0, 2, 3], position 1 gives 0 and position 5 gives 2. An empty
        // index or a negative position falls through to 0.
        for (int i = sectionPositions.size() - 1; i >= 0; i--) {
            if (position >= sectionPositions.get(i)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 字母对应的分组；没有这个字母时为 -1
     */
    public int getSectionForItem(String alpha) {
        return sections.indexOf(alpha);
    }
}
