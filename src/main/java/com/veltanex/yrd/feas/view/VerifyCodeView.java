/*
 * Six-box verification code entry: a row of bordered boxes with an invisible EditText stacked over
 * them in a FrameLayout. Typing goes to the EditText, and after each change its text is copied
 * into the boxes one character each. Once exactly six characters are present, the listener hears
 * inputComplete if they are all digits and invalidContent otherwise. getEditContent returns the
 * raw text at any time.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 验证码输入框：一排6个格子，上面盖一个透明的EditText接收输入
 */
public class VerifyCodeView extends FrameLayout {

    private static final int COUNT = 6;

    private final TextView[] mCells = new TextView[COUNT];
    private final EditText mEditText;
    private InputCompleteListener mListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < COUNT; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(20);
            cell.setTextColor(Color.BLACK);
            GradientDrawable bg = new GradientDrawable();
            bg.setStroke((int) density, Color.parseColor("#CCCCCC"));
            bg.setCornerRadius(4 * density);
            cell.setBackground(bg);
            // Width 0 with weight 1 splits the row evenly among the six boxes, each 44dp high.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (44 * density), 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(cell, lp);
            mCells[i] = cell;
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mEditText = new EditText(context);
        // No background, transparent text and no cursor hide the field itself, so its text shows
        // only through the boxes.
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Replaces the default filters and caps the text at COUNT characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(COUNT)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < COUNT; i++) {
                    // Boxes past the end of the text are cleared, so deleting empties them too.
                    mCells[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires on every change that leaves six characters, so deleting and retyping the
                // last one reports again; with no listener set, nothing is reported.
                if (s.length() == COUNT && mListener != null) {
                    if (s.toString().matches("\\d+")) {
                        mListener.inputComplete();
                    } else {
                        mListener.invalidContent();
                    }
                }
            }
        });
        // Added after the row so it lies on top and takes the touches.
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        mListener = listener;
    }

    public String getEditContent() {
        return mEditText.getText().toString();
    }

    public interface InputCompleteListener {
        /** 输满6位 */
        void inputComplete();

        /** 输入内容格式非法 */
        void invalidContent();
    }
}
