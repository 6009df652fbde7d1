/*
 * Contact record that sorts by a spelling built from its show name. generateSpell transliterates
 * and upper-cases the show name, getSection takes the spelling's first letter as the index group,
 * and compareTo orders by group and then by full spelling. generateSpell must run before sorting
 * or every contact falls under "#". Identity rests on userId alone, so equals and hashCode ignore
 * every other field.
 */
package com.beldatia.im.entity;

import android.icu.text.Transliterator;

import java.io.Serializable;
import java.util.Locale;

/**
 * 可按拼音排序的联系人（好友列表、选择联系人）。
 * generateSpell() fills the spelling of the show name; contacts then sort by its first letter (A–Z,
 * everything else under "#" at the end) and then by the spelling. Two contacts are equal when
 * their user ids are equal.
 */
public class ComparableContact implements Comparable<ComparableContact>, Serializable {

    private static final String OTHER_SECTION = "#";

    private String showName;    //显示名：备注或昵称
    private String nick;        //昵称
    private String remark;      //备注或签名
    private String openImId;
    private String userId;
    private String icon;
    private String pubTag;      //公开标签
    /**
     * Null until generateSpell runs; a contact without it falls in the "#" group and compares as
     * an empty string.
     */
    private String spell;       //显示名的拼音（大写）
    private boolean isSelected = false;
    private boolean isEnabled = true;
    /**
     * 0 个人（圆形头像），1 群（方形头像）
     */
    private int type = 0;

    public ComparableContact(String showName, String nick, String remark, String openImId,
                             String userId, String icon, String pubTag) {
        this.showName = showName;
        this.nick = nick;
        this.remark = remark;
        this.openImId = openImId;
        this.userId = userId;
        this.icon = icon;
        this.pubTag = pubTag;
    }

    /**
     * 生成显示名的拼音，用于排序和首字母索引
     */
    public void generateSpell() {
        // A null show name is treated as empty, and leading and trailing spaces are dropped.
        String name = showName == null ? "" : showName.trim();
        String latin;
        try {
            // Han characters become Latin pinyin, then accents are stripped to plain ASCII; if the
            // transliterator cannot be created or throws a runtime exception, the trimmed name is
            // used unchanged.
            latin = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(name);
        } catch (RuntimeException e) {
            latin = name;
        }
        // Spaces are removed and letters upper-cased, e.g. "bob smith" becomes "BOBSMITH".
        spell = latin.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    /**
     * 首字母分组：A–Z，其余为 "#"
     */
    public String getSection() {
        if (spell != null && spell.length() > 0) {
            char c = spell.charAt(0);
            // Only an ASCII capital counts as a letter; a leading digit, symbol or
            // untransliterated character falls into "#", e.g. "123ABC" gives "#".
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return OTHER_SECTION;
    }

    @Override
    public int compareTo(ComparableContact another) {
        String s1 = getSection();
        String s2 = another.getSection();
        if (!s1.equals(s2)) {
            // Explicit checks put "#" after every letter, since a plain string compare would place
            // it first: "#" has a lower character code than 'A'.
            if (OTHER_SECTION.equals(s1)) {
                return 1;
            }
            if (OTHER_SECTION.equals(s2)) {
                return -1;
            }
            return s1.compareTo(s2);
        }
        // Within one group, full spellings decide: "BOB" sorts before "BOBBY", and equal spellings
        // give 0 even for different users.
        String p1 = spell == null ? "" : spell;
        String p2 = another.spell == null ? "" : another.spell;
        return p1.compareTo(p2);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ComparableContact)) {
            return false;
        }
        String otherId = ((ComparableContact) o).userId;
        // Two null user ids count as equal.
        return userId == null ? otherId == null : userId.equals(otherId);
    }

    @Override
    public int hashCode() {
        return userId == null ? 0 : userId.hashCode();
    }

    public String getShowName() {
        return showName;
    }

    public String getNick() {
        return nick;
    }

    public String getRemark() {
        return remark;
    }

    public String getOpenImId() {
        return openImId;
    }

    public String getUserId() {
        return userId;
    }

    public String getIcon() {
        return icon;
    }

    public String getPubTag() {
        return pubTag;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
