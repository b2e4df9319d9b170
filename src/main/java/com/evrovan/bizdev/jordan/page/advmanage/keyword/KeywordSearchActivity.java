/*
 * Hosts the keyword search screen: a toolbar, a search box and one AdvKeywordFragment in search
 * mode, scoped by intent extras to a plan, a group or neither. initViews picks the scope, shows
 * the owning plan or group name, and either reuses the fragment by tag or adds a new one. When
 * Enter is released in the search box, checkSearch hides the keyboard and passes the non-empty
 * text to the fragment through updateSearchWord. Empty text only shows a warning.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

/**
 * 关键词搜索 页面
 */
public class KeywordSearchActivity extends BaseActivity {
    // 搜索框
    private EditText searchBox;
    // fragment tag
    private String fragmentTag;

    // key词列表fragment
    private AdvKeywordFragment childFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_search);
        // The tag stays the same when the activity is recreated, so a restored fragment is found again.
        fragmentTag = "keyword_search_list";
        initToolbar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing focus on each resume stops the search box from taking focus when the screen
        // comes back.
        searchBox.clearFocus();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow simply closes this screen.
        finish();
        return true;
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // If the layout has no toolbar, the action bar setup is skipped.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        // 显示导航图标
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The action bar title is blanked because the title is shown in the separate toolbar_title
        // view.
        getSupportActionBar().setTitle("");
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.search_keyword);
    }

    private void initViews() {
        // 计划/组信息显示
        TextView tvSearchName = findViewById(R.id.tv_search_name);

        String planName = getIntent().getStringExtra("keyword_cons_plan_name");
        String groupName = getIntent().getStringExtra("keyword_cons_group_name");
        // With neither name given, the info bar is hidden and the search has no scope. When both
        // names are given, the plan branch wins.
        if (StringUtils.isEmpty(planName) && StringUtils.isEmpty(groupName)) {
            findViewById(R.id.linear_message).setVisibility(View.GONE);

            // 启动 关键词列表 - 搜索模式
            Fragment childFg = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            if (childFg == null) {
                childFg = AdvKeywordFragment.newSearchInstance(null, null, null, null);
                getSupportFragmentManager().beginTransaction().add(R.id.page_container, childFg, fragmentTag).commit();
            }
            childFragment = (AdvKeywordFragment) childFg;
        } else if (!StringUtils.isEmpty(planName)) {
            try {
                tvSearchName.setText(String.format(getString(R.string.belong_plan_format), planName));
                // A missing id extra reads as -999.
                Long planId = getIntent().getLongExtra("keyword_cons_plan_id", -999L);

                Fragment childFg = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (childFg == null) {
                    childFg = AdvKeywordFragment.newSearchInstance(planId, planName, null, null);
                    getSupportFragmentManager().beginTransaction().add(R.id.page_container, childFg, fragmentTag).commit();
                }
                childFragment = (AdvKeywordFragment) childFg;
            } catch (Exception e) {
                // On any error the raw format string is shown, and childFragment can stay null;
                // checkSearch checks for that before using it.
                tvSearchName.setText(R.string.belong_plan_format);
            }
        } else if (!StringUtils.isEmpty(groupName)) {
            // 格式化 所属组
            try {
                tvSearchName.setText(String.format(getString(R.string.belong_group_format), groupName));
                Long groupId = getIntent().getLongExtra("keyword_cons_group_id", -999L);

                Fragment childFg = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (childFg == null) {
                    childFg = AdvKeywordFragment.newSearchInstance(null, null, groupId, groupName);
                    getSupportFragmentManager().beginTransaction().add(R.id.page_container, childFg, fragmentTag).commit();
                }
                childFragment = (AdvKeywordFragment) childFg;
            } catch (Exception e) {
                // Same fallback as the plan branch: the raw format string is shown and
                // childFragment may stay null.
                tvSearchName.setText(R.string.belong_group_format);
            }
        }

        // 搜索框
        searchBox = findViewById(R.id.search_box);
        // searchBox is assigned only here, after the fragment setup, so onResume and checkSearch
        // depend on initViews having run.
        searchBox.setHint(R.string.pls_input_keyword_name);
        searchBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only ACTION_UP runs the search, so one Enter press, which sends both a down and
                // an up event, searches once.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    checkSearch();
                }
                // Returning false leaves the key event to the EditText's own handling.
                return false;
            }
        });
    }

    /** 校验搜索内容 */
    private void checkSearch() {
        try {
            // 搜索框有值时才搜索
            if (searchBox != null && !StringUtils.isEmpty(searchBox.getText().toString())) {
                String word = searchBox.getText().toString();

                // 输入法隐藏
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // An exception from this call, for example when no view has focus, goes to the
                // catch before updateSearchWord runs.
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                if (childFragment != null) {
                    childFragment.updateSearchWord(word);
                }
            } else {
                // 搜索框无值 不真实查询
                ToastUtil.showJordanToast(this, R.string.warn_search_keyword_cannot_empty);
            }
        } catch (Exception ex) {
            // 防止空异常
        } finally {
            // Runs after every attempt, including empty input and caught exceptions.
            searchBox.clearFocus();
        }
    }
}
