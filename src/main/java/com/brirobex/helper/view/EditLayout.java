package com.brirobex.helper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brirobex.helper.R;

/**
 * An input row: one EditText that takes the android:hint given in the layout, whose accepted
 * characters, input type and password masking the screen sets.
 */
public class EditLayout extends LinearLayout {

    private EditText editText;
    private String digits;

    public EditLayout(Context context) {
        this(context, null);
    }

    public EditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_edit_layout, this, true);
        editText = (EditText) findViewById(R.id.edit_layout_text);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Only these characters can be typed.
     */
    public void setDegit(String digits) {
        this.digits = digits;
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
    }

    /**
     * Sets the keyboard; characters set by setDegit stay the only ones accepted.
     */
    public void setInputType(int type) {
        if (digits == null) {
            editText.setInputType(type);
        } else {
            editText.setRawInputType(type);
        }
    }

    public void setIsPassword(boolean isPassword) {
        editText.setTransformationMethod(isPassword ? PasswordTransformationMethod.getInstance()
                : HideReturnsTransformationMethod.getInstance());
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public String getText() {
        return editText.getText().toString();
    }
}
