/*
 * Three-tab selector that inflates a layout with three clickable frames, each holding a text view,
 * and listens to their clicks itself. A click on one frame gives that tab's text the rounded blue
 * background and white text, and resets the other two to a white background and main-blue text. So
 * after any tab click exactly one tab looks selected. No tab is highlighted by code before the
 * first click, and the shown code reports the selection to no other object.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class GuanjiaTab extends LinearLayout implements View.OnClickListener {

    private TextView tabText0;
    private TextView tabText1;
    private TextView tabText2;
    private FrameLayout tab0;
    private FrameLayout tab1;
    private FrameLayout tab2;

    public GuanjiaTab(Context context) {
        this(context,null);
    }

    public GuanjiaTab(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public GuanjiaTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as root adds the tab views as children, so the findViewById calls
        // below can reach them.
        inflate(getContext(), R.layout.layout_guanjia_home_tab,this);
        tab0 = findViewById(R.id.tab_0);
        tab1 = findViewById(R.id.tab_1);
        tab2 = findViewById(R.id.tab_2);
        // Clicks go on the frames rather than the texts, so the whole tab area responds, and
        // onClick tells tabs apart by the frame ids.
        tab0.setOnClickListener(this);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);

        tabText0 = findViewById(R.id.tab_text_0);
        tabText1 = findViewById(R.id.tab_text_1);
        tabText2 = findViewById(R.id.tab_text_2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_0:
                // Tab 0 selected: its text gets the blue background and white text, and tabs 1 and
                // 2 are reset.
                tabText0.setBackgroundResource(R.drawable.shape_label_text_round_blue);
                tabText1.setBackgroundColor(getResources().getColor(R.color.white));
                tabText2.setBackgroundColor(getResources().getColor(R.color.white));

                tabText0.setTextColor(getResources().getColor(R.color.white));
                tabText1.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                tabText2.setTextColor(getResources().getColor(R.color.jordan_main_blue));

                break;
            case R.id.tab_1:
                // Tab 1 selected: the same styling is applied with the roles of the texts swapped.
                tabText1.setBackgroundResource(R.drawable.shape_label_text_round_blue);
                tabText0.setBackgroundColor(getResources().getColor(R.color.white));
                tabText2.setBackgroundColor(getResources().getColor(R.color.white));

                tabText1.setTextColor(getResources().getColor(R.color.white));
                tabText0.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                tabText2.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.tab_2:
                // Tab 2 selected: its text is highlighted and the texts of tabs 0 and 1 are reset.
                tabText2.setBackgroundResource(R.drawable.shape_label_text_round_blue);
                tabText0.setBackgroundColor(getResources().getColor(R.color.white));
                tabText1.setBackgroundColor(getResources().getColor(R.color.white));

                tabText2.setTextColor(getResources().getColor(R.color.white));
                tabText0.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                tabText1.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            // Clicks from any other view leave the styling unchanged.
            default:
                break;
        }
    }
}
