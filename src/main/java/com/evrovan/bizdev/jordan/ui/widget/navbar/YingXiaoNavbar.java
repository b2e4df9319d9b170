/*
 * Bottom navigation that builds one NavbarIcon per MainTab and swaps tab fragments inside a
 * container through a FragmentManager. setup stores the manager and container id, rebuilds the
 * icons and switches to tab 0. Each icon click calls doSwitchTab with its index, which sets
 * currentTab, then hides the visible tab fragment and adds or shows the target in switchToTab,
 * then moves the selected icon in switchTabIcon. mainTabList, tabMap and currentTab are shared by
 * these steps. Until setup has run, fm is null, so fragment switching does nothing.
 */
package com.evrovan.bizdev.jordan.ui.widget.navbar;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.main.MainTab;
import com.evrovan.bizdev.jordan.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class YingXiaoNavbar extends FrameLayout {

    private LinearLayout navbarContainer;

    private FragmentManager fm = null;
    private int fragmentContainerId; //容器id，每个Tab的View都在此容器内加载

    private final List<MainTab> mainTabList = new ArrayList<>();
    /**
     * Links each tab entry to its icon so that switchTabIcon can change the selected state.
     */
    private final HashMap<MainTab, NavbarIcon> tabMap = new HashMap<>();

    /**
     * Index into mainTabList of the tab being shown.
     */
    private int currentTab = 0;

    public YingXiaoNavbar(Context context) {
        this(context, null);
    }

    public YingXiaoNavbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YingXiaoNavbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_navbar, this);
        navbarContainer = findViewById(R.id.navbar_container);
    }

    //重置数据，将导航栏恢复到初始化状态
    public void setup( List<MainTab> mainTabList, FragmentManager fm, int fragmentContainerId, final Bundle savedInstanceState) {
        // Inside the anonymous listener, "this" is the listener itself, so the navbar is captured
        // here.
        final YingXiaoNavbar self = this;
        // A null or empty list returns at once and keeps the previous tabs, manager and selection.
        if (mainTabList == null || mainTabList.size() == 0) return;

        this.fm = fm;
        this.fragmentContainerId = fragmentContainerId;
        // Reset before the icons are rebuilt so that the first switch below goes to the first tab.
        this.currentTab = 0;

        // Replaces the existing list. weightSum equals the tab count, so each weight-1 icon gets
        // an equal share.
        this.mainTabList.clear();
        this.tabMap.clear();
        this.mainTabList.addAll(mainTabList);
        this.navbarContainer.setWeightSum(this.mainTabList.size());
        this.navbarContainer.removeAllViews(); //移除现有的icon

        for (MainTab tab : this.mainTabList) {
            // indexOf returns the first equal entry, so if two entries are equal, both icons
            // switch to the first one's index.
            final int tabIndex = this.mainTabList.indexOf(tab);
            NavbarIcon iconObj = new NavbarIcon(getContext());
            iconObj.setIconImageRes(tab.getResIcon());
            iconObj.setIconTitleRes(tab.getResName());
            //w/h
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            params.gravity=Gravity.CENTER;
            iconObj.setLayoutParams(params);
            // Each click reuses the bundle given to setup. When that bundle is non-null, every
            // later switch also skips the step that hides the other tabs.
            iconObj.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    self.doSwitchTab(tabIndex, savedInstanceState);
                }
            });

            this.tabMap.put(tab, iconObj);
            this.navbarContainer.addView(iconObj);
        }
        //初始化tab的位置
        this.doSwitchTab(this.currentTab, savedInstanceState);
    }

    private void switchToTab(int index, Bundle savedInstanceState) {
        // Before setup there is no manager, so nothing is switched, but doSwitchTab still updates
        // the icons.
        if (this.fm == null) return;

        // Everything below is caught, including the IllegalArgumentException thrown for a bad tab
        // class, so the transaction is never committed and the error is only printed.
        try {
            FragmentTransaction transaction = this.fm.beginTransaction();

            //隐藏之前的tab
            Fragment preTab = this.findVisibleTab();
            if (preTab != null) {
                transaction.hide(preTab);
            }

            //动态加载Fragment
            MainTab tabObj = this.mainTabList.get(index);
            // An index past the list's end throws here and is caught below.
            if (tabObj == null) return;

            String tag = tabObj.getTag();
            Class clz = tabObj.getClz();
            // Fragments are looked up by tag, so each tab is created once and is shown again on
            // later visits.
            Fragment fragment = this.fm.findFragmentByTag(tag);
            if (fragment == null) {
                // Created by class name through the manager's fragment factory, using this view's
                // class loader.
                fragment = this.fm.getFragmentFactory().instantiate(this.getClass().getClassLoader(), clz.getName());
                if (fragment instanceof NavTabContract) {
                    transaction.add(this.fragmentContainerId, fragment, tag);
                } else {
                    throw new IllegalArgumentException("Tab must implements NavTabContract !");
                }
            } else {
                // Switching to the tab already shown returns before commit, so the hide queued
                // above is dropped.
                if (fragment.equals(preTab)) {
                    Log.i("Navbar", "no need to switchtab !!!");
                    return;
                }
                transaction.show(fragment);
            }

            //保存当前的状态
            if (savedInstanceState == null) {
                // Only runs when there is no saved bundle. It hides every other known tab
                // fragment, which covers fragments that findVisibleTab did not report.
                this.saveInstanceState(transaction);
            }

            // Commits even after state has been saved, without an exception; such a change can be
            // lost if the activity is restored.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Relies on doSwitchTab having already set currentTab to the target, so that the target is the
     * one tab not hidden.
     */
    private void saveInstanceState(FragmentTransaction ts) {
        for (int i = 0; i < this.mainTabList.size(); i++) {
            if (i != this.currentTab) {
                MainTab tabObj = this.mainTabList.get(i);
                if (tabObj != null) {
                    Fragment tab = this.fm.findFragmentByTag(tabObj.getTag());
                    if (tab != null) {
                        ts.hide(tab);
                    }
                }
            }
        }
    }

    //找到当前可见的tab
    private Fragment findVisibleTab() {
        // Checks every fragment and keeps the last visible one that implements NavTabContract;
        // returns null if none match.
        if (this.fm == null) return null;
        List<Fragment> fragments = this.fm.getFragments();
        Fragment fragment = null;
        for (Fragment frag : fragments) {
            if (frag.isVisible() && frag instanceof NavTabContract) {
                fragment = frag;
            }
        }
        return fragment;
    }

    /**
     * Finds an icon that is still selected but is not the current tab (the last such one wins,
     * default 0), clears it, then selects the current icon. Example: with three tabs, icon 2
     * selected and currentTab set to 1, icon 2 is cleared and icon 1 is selected. If currentTab is
     * 0 and no other icon is selected, icon 0 is cleared and then selected again, so the order of
     * the two calls matters.
     */
    private void switchTabIcon() {
        try {
            Iterator iterator = mainTabList.iterator();
            int tabIndex = 0;
            while(iterator.hasNext()) {
                MainTab object = (MainTab)iterator.next();
                NavbarIcon iconView = this.tabMap.get(object);
                int tabCount = mainTabList.indexOf(object);
                if (currentTab != tabCount && iconView.getSelected()) {
                    tabIndex = tabCount;
                }
            }

            MainTab preObject = mainTabList.get(tabIndex);
            MainTab nowObject = mainTabList.get(currentTab);
            tabMap.get(preObject).setSelected(false);
            tabMap.get(nowObject).setSelected(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doSwitchTab(int tab, Bundle savedInstanceState) {
        // Must be set before switchToTab, because saveInstanceState reads it to decide which tab
        // stays visible.
        this.currentTab = tab;
        this.switchToTab(this.currentTab, savedInstanceState);
        // Runs even if switchToTab returned early or failed, so the icon selection always follows
        // currentTab.
        this.switchTabIcon();
    }

    /**
     * Matches the displayed title text, so the name must be the resolved string for the current
     * language. Returns the first match, or null; an icon with an empty title never matches.
     */
    public NavbarIcon findIconByName(String name){
        int count = navbarContainer.getChildCount();
        for(int i=0;i<count;i++){
            // The cast holds because setup adds only NavbarIcon children.
            NavbarIcon icon = (NavbarIcon)navbarContainer.getChildAt(i);
            String iconName = icon.getIconName();
            if(StringUtils.isNotEmpty(iconName) && iconName.equals(name)){
                return icon;
            }
        }
        return null;
    }
}
