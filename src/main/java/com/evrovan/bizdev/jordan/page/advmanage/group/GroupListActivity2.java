/*
 * Screen that lists the groups of one plan: it shows a caption built from the plan name passed in
 * the intent and hosts an AdvGroupFragment created for that plan's id and name. onCreate sets the
 * layout and fixes the fragment tag, then sets up the toolbar and views; initViews needs the tag
 * to already be set.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;

/**
 * 推广单元管理：推广组列表界面
 */
public class GroupListActivity2 extends BaseActivity {

    private TextView tvMessage;
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_group);
        // The tag stays the same across recreation. It is used to look for an existing fragment
        // before creating a new one.
        fragmentTag = GroupListActivity2.class.getName() + "list";
        initToolbar();
        initViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) {
            return;
        }

        setSupportActionBar(toolbar);
        // The toolbar supplies the up arrow, which onSupportNavigateUp answers by finishing the
        // activity; the title is blanked.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initViews() {
        tvMessage = findViewById(R.id.tv_message);
        String planName = getIntent().getStringExtra("group_cons_plan_name");
        try {
            String message = String.format(getString(R.string.belong_plan_format), planName);
            tvMessage.setText(message);

            // A missing plan id extra arrives as -999 and is passed to the fragment unchanged.
            Long planId = getIntent().getLongExtra("group_cons_plan_id", -999);
            Fragment listFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (listFragment == null) {
                listFragment = AdvGroupFragment.newInstance(planId, planName);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.page_container, listFragment, fragmentTag)
                        .commit();
            }

        } catch (Exception e) {
            // If building the caption or adding the fragment throws, the caption shows the format
            // string's raw text and this call adds no fragment.
            tvMessage.setText(R.string.belong_plan_format);
        }
    }

}
