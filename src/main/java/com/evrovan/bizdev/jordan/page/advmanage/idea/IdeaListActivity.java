/*
 * Screen that hosts AdvIdeaFragment for the ideas under either a plan or a group. The intent extra
 * creative_cons_page_type picks between them: 90 means plan, and any other value, including a
 * missing extra, means group. onCreate fixes the fragment tag before initViews uses it. The tag is
 * saved in instance state so that after recreation the fragment already present is found instead
 * of a second one being added.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;

public class IdeaListActivity extends BaseActivity {
    /**
     * Tag under which the hosted fragment is added and later found again.
     */
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_keyword);
        // The tag is the first instance's hash code followed by "list", so hash 12345 gives
        // "12345list". It is kept across recreation.
        fragmentTag = savedInstanceState != null && savedInstanceState.getString("fragment_tag") != null
                ? savedInstanceState.getString("fragment_tag") : hashCode() + "list";
        initToolbar();
        initViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tag so that onCreate can restore it after recreation.
        outState.putString("fragment_tag", fragmentTag);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Returns early when the layout has no toolbar, leaving the action bar and title unset. The
     * default type -99 falls to the group title.
     */
    private void initToolbar() {
        Toolbar mTitleBar = findViewById(R.id.toolbar_actionbar);
        if (mTitleBar == null)
            return;
        setSupportActionBar(mTitleBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        TextView title = findViewById(R.id.toolbar_title);
        int pageType = getIntent().getIntExtra("creative_cons_page_type", -99);
        // page type 90: ideas under a plan, otherwise under a group
        if (pageType == 90) {
            title.setText(R.string.idea_under_plan);
        } else {
            title.setText(R.string.idea_under_gorup);
        }
    }

    /**
     * For a plan, the fragment gets the plan id and name and null group arguments, and for a group
     * the reverse. A missing id extra gives -999. Any exception in a branch, from formatting or
     * from the fragment transaction, falls back to showing the unformatted format string.
     */
    private void initViews() {
        TextView tvBelong = findViewById(R.id.tv_belong);
        int pageType = getIntent().getIntExtra("creative_cons_page_type", -99);
        if (pageType == 90) {
            String planTitle = getIntent().getStringExtra("creative_cons_plan_name");
            try {
                tvBelong.setText(String.format(getString(R.string.belong_plan_format), planTitle));
                Long planId = getIntent().getLongExtra("creative_cons_plan_id", -999L);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                // A fragment is added only when none exists under the tag, so a restored fragment
                // is reused.
                if (fragment == null) {
                    fragment = AdvIdeaFragment.newInstance(planId, planTitle, null, null);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.page_container, fragment, fragmentTag).commit();
                }
            } catch (Exception e) {
                tvBelong.setText(R.string.belong_plan_format);
            }
        } else {
            String groupTitle = getIntent().getStringExtra("creative_cons_group_name");
            try {
                tvBelong.setText(String.format(getString(R.string.belong_group_format), groupTitle));
                Long groupId = getIntent().getLongExtra("creative_cons_group_id", -999L);
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment == null) {
                    fragment = AdvIdeaFragment.newInstance(null, null, groupId, groupTitle);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.page_container, fragment, fragmentTag).commit();
                }
            } catch (Exception e) {
                tvBelong.setText(R.string.belong_group_format);
            }
        }
    }
}
