/*
 * Search box widget that inflates its own layout into itself and then ties a delete icon to the
 * text field. The icon is shown and can be tapped only while the field has focus, and tapping it
 * empties the field.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovan.bizdev.jordan.R;

public class JordanSearchBar extends FrameLayout {

    public JordanSearchBar(Context context) {
        this(context, null);
    }

    public JordanSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JordanSearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_search_bar, this);

        // Must run after inflate, because init looks up search_box and search_delete among the
        // children that inflate just added.
        init();
    }


    private void init() {
        EditText searchText = findViewById(R.id.search_box);
        final ImageView deleteIcon = findViewById(R.id.search_delete);

        searchText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    deleteIcon.setVisibility(VISIBLE);
                    deleteIcon.setEnabled(true);
                } else {
                    // INVISIBLE rather than GONE keeps the icon's space, so the text field does
                    // not resize as focus comes and goes; disabling the icon also stops clicks
                    // while it is hidden.
                    deleteIcon.setVisibility(INVISIBLE);
                    deleteIcon.setEnabled(false);
                }
            }
        });

        deleteIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                searchText.setText("");
            }
        });
    }
}
