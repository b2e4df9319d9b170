/*
 * Each constant bundles a tab's selector icon, title string, tag and fragment class behind
 * getters. MainActivity passes values() to the navbar, so declaration order is the order on
 * screen, and adding a constant adds a tab.
 */
package com.evrovan.bizdev.jordan.page.main;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.AdvManageFragmentHub;
import com.evrovan.bizdev.jordan.page.home.HomeFragment;
import com.evrovan.bizdev.jordan.page.userinfo.UserInfoFragmentJordan;

/**
 * The main screen's bottom tabs, in bar order: icon (selected state), title, fragment tag and class.
 */
public enum MainTab {
    HOME(R.drawable.selector_tab_home, R.string.main_tab_home, "tab_home", HomeFragment.class),
    ADV_MANAGE(R.drawable.selector_tab_adv, R.string.main_tab_adv, "tab_adv_manage", AdvManageFragmentHub.class),
    ACCOUNT(R.drawable.selector_tab_account, R.string.main_tab_account, "tab_account", UserInfoFragmentJordan.class);

    private final int resIcon;
    private final int resName;
    private final String tag;
    /**
     * Raw Class type, so the compiler does not check that it names a fragment.
     */
    private final Class clz;

    MainTab(int resIcon, int resName, String tag, Class clz) {
        this.resIcon = resIcon;
        this.resName = resName;
        this.tag = tag;
        this.clz = clz;
    }

    public int getResIcon() {
        return resIcon;
    }

    public int getResName() {
        return resName;
    }

    public String getTag() {
        return tag;
    }

    public Class getClz() {
        return clz;
    }
}
