/*
 * Two genders, each carrying a display text, with lookups by text or by ordinal; unmatched input
 * falls back to FEMALE.
 */
package com.beldatia.im.libmanager.manager.vo;

/**
 * 性别
 */
public enum Gender {

    FEMALE("女"),
    MALE("男");

    /**
     * Exact text match; unknown or null text returns FEMALE.
     */
    public static Gender parseByText(String text) {
        for (Gender value : Gender.values()) {
            if (value.text.equals(text)) {
                return value;
            }
        }
        return FEMALE;
    }

    /**
     * Ordinal 0 gives FEMALE and 1 gives MALE; any other value also gives FEMALE.
     */
    public static Gender parseByOrdinal(int ordinalValue) {
        for (Gender value : Gender.values()) {
            if (value.ordinal() == ordinalValue) {
                return value;
            }
        }
        return FEMALE;
    }

    public String getText() {
        return text;
    }

    /**
     * Changes the text of the shared constant, which affects every later getText and parseByText.
     */
    public void setText(String text) {
        this.text = text;
    }

    private String text;

    Gender(String text) {
        this.text = text;
    }
}
