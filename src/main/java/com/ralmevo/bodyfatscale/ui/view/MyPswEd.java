/*
 * Shows a labelled password row in which the typed characters are displayed masked in a second
 * EditText. The constructor reads a title and a hint from XML attributes, then inflates the layout
 * and attaches a TextWatcher to the input field. Each edit copies the whole input into title1 and
 * repaints the display field, either with one bullet per character or with the hint when the input
 * is empty. getText hands back the unmasked title1.
 */
package com.ralmevo.bodyfatscale.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralmevo.bodyfatscale.R;
import com.ralmevo.bodyfatscale.util.ScaleBaseUtils;

public class MyPswEd extends RelativeLayout {
    /**
     * Display field that updateTitle1 fills with bullets or with the hint.
     */
    EditText textView;
    EditText editText;
    /**
     * Holds the attribute value until the first edit, then the current input text. getString
     * returns null for an absent attribute, and TextUtils.isEmpty treats that null as empty.
     */
    String title1 = "";
    String hint1 = "";

    public MyPswEd(Context context) {
        this(context, null);
    }

    public MyPswEd(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyPswEd(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 1 is read as the title and index 0 as the hint, following the order of
        // R.styleable.MyPswEd.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MyPswEd);
        if (arr != null) {
            title1 = arr.getString(1);
            hint1=arr.getString(0);
            arr.recycle();
        }
        initView(getContext());
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.mypswed_ly, this);
         textView = view.findViewById(R.id.mypsw_tv2);
         editText = view.findViewById(R.id.mypsw_ed2);

        ScaleBaseUtils.updateGravityByLocal(editText, textView);

        // The input field's size is copied so the bullets match the typed text. COMPLEX_UNIT_PX is
        // needed because getTextSize already returns pixels, and reading it as sp would scale it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, editText.getTextSize());

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Takes the full current text, not just the changed range, so title1 keeps
                // mirroring the input.
                title1 = charSequence.toString();
                updateTitle1();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // First paint happens before any typing: bullets for an attribute title, otherwise the
        // hint.
        updateTitle1();
    }

    private void updateTitle1(){
        if (TextUtils.isEmpty(this.title1)) {
            textView.setText(hint1);
        }else{
            // One bullet per UTF-16 unit, so "abc" becomes "•••" and an emoji may yield two
            // bullets.
            StringBuilder sb = new StringBuilder();
            for (int i=0; i<this.title1.length(); i++) {
                sb.append("•");
            }
            textView.setText(sb.toString());
        }
    }
    /**
     * Returns the attribute title if nothing has been typed yet.
     */
    public String getText(){
        return this.title1;
    }
}
