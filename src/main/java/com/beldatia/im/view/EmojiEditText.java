/*
 * Installs one InputFilter that removes matching characters from each insertion before it reaches
 * the text. Accepted insertions pass through untouched.
 */
package com.beldatia.im.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 过滤表情符号的输入框：输入或粘贴的 emoji（代理对字符和其他符号类字符）被丢弃，其余文字照常输入。
 */
public class EmojiEditText extends EditText {

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // setFilters installs this array in place of any filters set before it.
        setFilters(new InputFilter[]{new EmojiFilter()});
    }

    private static class EmojiFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder sb = null;
            // The builder is created only at the first dropped char and is seeded with the kept
            // prefix. For "a😀b" both surrogate halves are dropped and "ab" is returned. Returning
            // a String drops any spans on the source.
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isEmojiChar(c)) {
                    if (sb == null) {
                        sb = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (sb != null) {
                    sb.append(c);
                }
            }
            // null 表示原样接受
            return sb == null ? null : sb.toString();
        }

        private static boolean isEmojiChar(char c) {
            // Any surrogate half counts, so every character outside the Basic Multilingual Plane
            // is dropped, along with the listed code points.
            return Character.isSurrogate(c)
                    || (c >= 0x2600 && c <= 0x27BF)
                    || c == 0xFE0F || c == 0x200D;
        }
    }
}
