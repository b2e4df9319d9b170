/*
 * Hosts an AdvKeywordFragment for keywords under either a plan or a group. Page type 90 chooses
 * the plan variant; any other value, including a missing extra, chooses the group variant. The
 * chosen variant sets the toolbar title, the "belongs to" caption and the ids and name passed to
 * the fragment.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;

public class KeywordListActivity2 extends BaseActivity {
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_keyword);
        // The fragment tag is the class name plus "list", so it stays the same across recreation.
        fragmentTag = KeywordListActivity2.class.getName() + "list";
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
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        TextView titleTV = findViewById(R.id.toolbar_title);
        // A missing page type reads as -99, which falls through to the group title.
        if (getIntent().getIntExtra("keyword_cons_page_type", -99) == 90) {
            titleTV.setText(R.string.keyword_under_plan);
        } else {
            titleTV.setText(R.string.keyword_under_gorup);
        }
    }

    private void initViews() {
        TextView content = findViewById(R.id.tv_belong);

        if (getIntent().getIntExtra("keyword_cons_page_type", -99) == 90) {
            String planName = getIntent().getStringExtra("keyword_cons_plan_name");
            try {
                content.setText(String.format(getString(R.string.belong_plan_format), planName));
                Long planId = getIntent().getLongExtra("keyword_cons_plan_id", -999);
                // After recreation the fragment manager already holds the tagged fragment, so a
                // second copy is not added on top of it.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

                if (fragment == null) {
                    // The plan variant passes the plan id and name and leaves both group arguments
                    // null; the group branch below does the reverse.
                    fragment = AdvKeywordFragment.newInstance(planId, planName,null, null);
                    getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment,fragmentTag).commit();
                }

            } catch (Exception e) {
                // If formatting or adding the fragment throws, the caption falls back to the plain
                // format string resource.
                content.setText(R.string.belong_plan_format);
            }
        } else {
            String groupName = getIntent().getStringExtra("keyword_cons_group_name");
            try {
                content.setText(String.format(getString(R.string.belong_group_format), groupName));
                Long groupId = getIntent().getLongExtra("keyword_cons_group_id", -999);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);

                if (fragment == null) {
                    fragment = AdvKeywordFragment.newInstance(null, null, groupId, groupName);
                    getSupportFragmentManager().beginTransaction().add(R.id.page_container, fragment,fragmentTag).commit();
                }

            } catch (Exception e) {
                content.setText(R.string.belong_group_format);
            }
        }
    }
}
