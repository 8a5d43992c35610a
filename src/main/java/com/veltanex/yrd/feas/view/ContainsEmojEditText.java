/*
 * Text field that removes emoji code points from anything typed or pasted, while keeping the
 * filters set in the layout.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.Arrays;

/**
 * 过滤表情输入的EditText
 */
public class ContainsEmojEditText extends EditText {

    public ContainsEmojEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 保留布局里的过滤器（如maxLength），再加上表情过滤
        InputFilter[] filters = getFilters();
        // The emoji filter is appended to the layout's filters, such as a max length, so those
        // still apply.
        InputFilter[] all = Arrays.copyOf(filters, filters.length + 1);
        // Walks the input by code point so a surrogate pair is kept or dropped as a whole; for
        // example, a, one code point from the first range (two chars) and b make four chars, sb
        // ends as ab with length 2, and ab is inserted instead.
        all[filters.length] = (source, start, end, dest, dstart, dend) -> {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; ) {
                int cp = Character.codePointAt(source, i);
                if (!isEmoji(cp)) {
                    sb.appendCodePoint(cp);
                }
                i += Character.charCount(cp);
            }
            // Returning null accepts the original input, styling included, when nothing was
            // removed.
            return sb.length() == end - start ? null : sb;
        };
        setFilters(all);
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF)
                || cp == 0x200D || cp == 0xFE0F || cp == 0x20E3;
    }
}
