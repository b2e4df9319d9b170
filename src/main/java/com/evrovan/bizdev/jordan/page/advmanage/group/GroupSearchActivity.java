/*
 * Search screen for groups: it hosts an AdvGroupFragment in search mode for the plan given in the
 * intent and sends it the keyword typed in the search box. onCreate fixes the fragment tag before
 * initViews runs. initViews looks up or adds the fragment by that tag and keeps a reference to it.
 * Pressing Enter runs checkSearch, which checks the text, hides the keyboard and calls
 * updateSearchWord on that fragment.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

public class GroupSearchActivity extends BaseActivity {

    private LinearLayout linearMessage;
    /**
     * Set in initViews from either the restored fragment or the new one. It stays null if that
     * step throws, and searches are then dropped.
     */
    private AdvGroupFragment childFragment;
    private TextView tvMessage;
    private EditText searchBox;
    private String fragmentTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_search);
        // The tag stays the same when the activity is recreated. It is used to look for an existing
        // fragment before creating a new one.
        fragmentTag = getClass().getName() + "list";
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is removed from the box each time the screen resumes.
        searchBox.clearFocus();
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
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.search_group);
    }

    private void initViews() {
        tvMessage = findViewById(R.id.tv_message);
        String planName = getIntent().getStringExtra("group_cons_plan_name");
        // With no plan name the whole caption row is hidden, but the caption text is still set
        // below.
        if (StringUtils.isEmpty(planName)) {
            linearMessage = findViewById(R.id.linear_message);
            linearMessage.setVisibility(View.GONE);
        }
        try {
            String message = String.format(getString(R.string.belong_plan_format), planName);
            tvMessage.setText(message);

            Long planId = getIntent().getLongExtra("group_cons_plan_id", -999);
            Fragment listFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (listFragment == null) {
                // newSearchInstance creates the fragment in search mode; a missing plan id arrives
                // as -999.
                listFragment = AdvGroupFragment.newSearchInstance(planId, planName);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.page_container, listFragment, fragmentTag)
                        .commit();
            }
            childFragment = (AdvGroupFragment) listFragment;
        } catch (Exception e) {
            tvMessage.setText(R.string.belong_plan_format);
        }

        searchBox = findViewById(R.id.search_box);
        searchBox.setHint(R.string.pls_input_group_name);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs once per Enter press, on key release. Returning false leaves the key to the
                // box's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    checkSearch();
                }
                return false;
            }
        });
    }

    private void checkSearch() {
        try {
            // An empty keyword shows a toast and sends nothing to the fragment.
            if (searchBox == null || StringUtils.isEmpty(searchBox.getText().toString())) {
                ToastUtil.showJordanToast(this, R.string.warn_search_keyword_cannot_empty);
                return;
            }
            String keyword = searchBox.getText().toString();
            InputMethodManager mInputMethodManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Any exception in these steps is swallowed, and the fragment is not called if it
            // happens before that point. The finally block clears the box's focus either way.
            mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            if (childFragment != null) {
                childFragment.updateSearchWord(keyword);
            }
        } catch (Exception e) {
        } finally {
            searchBox.clearFocus();
        }
    }

}
