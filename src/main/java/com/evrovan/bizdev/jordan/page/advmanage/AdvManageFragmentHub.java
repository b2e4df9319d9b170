/*
 * Builds a four-page tabbed screen. It inflates the layout, gives a pager adapter a page count
 * equal to the title list's size, and links tabs to pages with TabLayoutMediator. Each tab then
 * gets a custom view whose text size, color and indicator visibility mark it as selected or not.
 * The loop styles tab 0 as selected first, and a selection listener restyles tabs as the user
 * switches.
 */
package com.evrovan.bizdev.jordan.page.advmanage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.advmanage.plan.AdvFragmentAdapter;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavTabContract;

import java.util.ArrayList;
import java.util.List;

public class AdvManageFragmentHub extends AbstractBaseFragment implements NavTabContract {

    /**
     * The styling loop treats this index as selected, matching the pager's default starting page
     * 0, so keep the two in step if this changes.
     */
    private static final int DEFAULT_SELECTED_TAB = 0;

    private TabLayout advTabLayout;
    private ViewPager2 advViewPager2;

    private AdvFragmentAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tuiguang_plan_v2, container, false);

        advTabLayout = rootView.findViewById(R.id.adv_tablayout);
        advViewPager2 = rootView.findViewById(R.id.adv_viewpager);

        // The size of this list sets the page count, and its positions supply both the mediator's
        // tab text and the custom views' text.
        final List fragmentTitles = new ArrayList();

        fragmentTitles.add("推广计划");
        fragmentTitles.add("推广组");
        fragmentTitles.add("关键词");
        fragmentTitles.add("创意");

        adapter = new AdvFragmentAdapter(this);
        // The page count comes from the title list, so four titles give four pages and four tabs.
        adapter.setPageCount(fragmentTitles.size());

        advViewPager2.setAdapter(adapter);
        // With autoRefresh true, the mediator rebuilds its tabs when the adapter reports a data
        // change, which would replace the custom views set in the loop below.
        new TabLayoutMediator(advTabLayout, advViewPager2, true, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText((CharSequence) fragmentTitles.get(position));
            }
        }).attach();

        // This runs after attach() because attach() creates one tab per adapter item, so getTabAt
        // has tabs to return.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            TabLayout.Tab tabAt = advTabLayout.getTabAt(i);
            tabAt.setCustomView(R.layout.layout_tab_adv_manage);
            View tabItemCustomView = tabAt.getCustomView();
            TextView tabText = tabItemCustomView.findViewById(R.id.tab_text);
            View tabIndicator = tabItemCustomView.findViewById(R.id.tab_indicator);
            tabText.setText((CharSequence) fragmentTitles.get(i));

            // Selected style is size 18, white, indicator visible; unselected is size 14,
            // periwinkle, indicator hidden. The listener below uses the same values.
            if (i == DEFAULT_SELECTED_TAB) {
                tabText.setTextSize(18);
                tabText.setTextColor(getResources().getColor(R.color.white));
                tabIndicator.setVisibility(View.VISIBLE);
            } else {
                tabText.setTextSize(14);
                tabText.setTextColor(getResources().getColor(R.color.light_periwinkle));
                tabIndicator.setVisibility(View.INVISIBLE);
            }
        }

        advTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabItemCustomView = tab.getCustomView();
                TextView tabText = tabItemCustomView.findViewById(R.id.tab_text);
                View tabIndicator = tabItemCustomView.findViewById(R.id.tab_indicator);

                tabText.setTextSize(18);
                tabText.setTextColor(getResources().getColor(R.color.white));
                tabIndicator.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabItemCustomView = tab.getCustomView();
                TextView tabText = tabItemCustomView.findViewById(R.id.tab_text);
                View tabIndicator = tabItemCustomView.findViewById(R.id.tab_indicator);

                tabText.setTextSize(14);
                tabText.setTextColor(getResources().getColor(R.color.light_periwinkle));
                tabIndicator.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        return rootView;
    }
}
