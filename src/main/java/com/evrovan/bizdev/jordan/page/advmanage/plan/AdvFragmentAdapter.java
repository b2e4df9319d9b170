/*
 * Supplies the pages of a ViewPager2 hosted in a fragment. The page count comes only from
 * setPageCount. Each requested position gets a newly built fragment, chosen by position in
 * createFragment.
 */
package com.evrovan.bizdev.jordan.page.advmanage.plan;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evrovan.bizdev.jordan.page.advmanage.group.AdvGroupFragment;
import com.evrovan.bizdev.jordan.page.advmanage.idea.AdvIdeaFragment;
import com.evrovan.bizdev.jordan.page.advmanage.keyword.AdvKeywordFragment;

import java.util.ArrayList;
import java.util.List;

public class AdvFragmentAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Starts at 0, so the pager shows no pages until setPageCount is called.
     */
    private int pageCount = 0;

    public AdvFragmentAdapter(Fragment fragment) {
        super(fragment);
    }

    public void addFragmentList(List<Fragment> fragments) {
        fragmentList.addAll(fragments);
    }

    public void clearFragmentList() {
        fragmentList.clear();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Positions 0 to 3 map to AdvPlanFragment, AdvGroupFragment, AdvKeywordFragment and
        // AdvIdeaFragment. Any other position, such as 4 when the count is set to 5, falls back to
        // a new AdvPlanFragment.
        switch (position) {
            case 0:
                return new AdvPlanFragment();
            case 1:
                return new AdvGroupFragment();
            case 2:
                return new AdvKeywordFragment();
            case 3:
                return new AdvIdeaFragment();
            default:
                return new AdvPlanFragment();
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
