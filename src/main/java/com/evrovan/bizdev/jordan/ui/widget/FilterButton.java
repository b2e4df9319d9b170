/*
 * Compound view that inflates a label-and-icon layout into itself and lets callers set the label
 * from a string or a string resource id.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class FilterButton extends LinearLayout {

    private TextView filterText;
    private ImageView filterIcon;

    public FilterButton(Context context) {
        this(context, null);
    }

    public FilterButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children directly, so init can find them on
        // this view.
        LayoutInflater.from(context).inflate(R.layout.layout_filter_button, this);
        init();
    }


    private void init() {
        filterText = findViewById(R.id.filter_text);
        filterIcon = findViewById(R.id.filter_icon);
    }

    public void setLabelText(String label) {
        filterText.setText(label);
    }

    /**
     * labelId must be a string resource id; TextView resolves it.
     */
    public void setLabelTextId(int labelId) {
        filterText.setText(labelId);
    }

    public void setOpen(boolean open){

    }



}
