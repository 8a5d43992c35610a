/*
 * TextWatcher that strips spaces, puts one back after every groupSize characters and rewrites the
 * field, keeping the cursor after the same character.
 */
package com.veltanex.yrd.feas.tools;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 输入时每 groupSize 位数字插入一个空格，如银行卡号 "6222 0000 1111"
 */
public class NumSpaceTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int groupSize;

    public NumSpaceTextWatcher(EditText editText, int groupSize) {
        this.editText = editText;
        this.groupSize = groupSize;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % groupSize == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        // setText below calls afterTextChanged again; the text is then already grouped, so this
        // return ends that second pass.
        if (sb.toString().equals(text)) {
            return;
        }
        // 光标保持在原来那一位数字之后
        int before = text.substring(0, Math.max(editText.getSelectionEnd(), 0)).replace(" ", "").length();
        // before counts characters left of the cursor and (before - 1) / groupSize the spaces
        // among them; with groupSize 4 and 5 before it, the cursor goes to 6.
        int cursor = before == 0 ? 0 : before + (before - 1) / groupSize;
        editText.setText(sb);
        editText.setSelection(Math.min(cursor, sb.length()));
    }
}
