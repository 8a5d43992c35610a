/*
 * Plain EditText subclass that adds only the constructor used when inflating from a layout.
 */
package com.veltanex.yrd.feas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextView extends EditText {

    public EditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
