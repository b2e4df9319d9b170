/*
 * Shows a three-page swipeable introduction in a ViewPager2, with the nested adapter creating each
 * page as a fragment when it is needed.
 */
package com.evrovan.bizdev.jordan.page.introduce;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.BaseActivity;

public class IntroduceActivity extends BaseActivity {

  private ViewPager2 viewPager2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_intro);
    this.viewPager2 = this.findViewById(R.id.intro_viewpager);
    this.viewPager2.setAdapter(new IntroFragmentAdapter(this));
  }

  /**
   * Maps positions 1 and 2 to Page2 and Page3; any other position, including 0, gives Page1.
   */
  static class IntroFragmentAdapter extends FragmentStateAdapter {

    IntroFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
      super(fragmentActivity);
    }
    @NonNull
    @Override
    public Fragment createFragment(int position) {
      switch (position){
        case 1:
          return new Page2();
        case 2:
          return new Page3();
      }
      return new Page1();
    }
    /**
     * This count must stay in step with createFragment, which serves positions 0 to 2.
     */
    @Override
    public int getItemCount() {
      // 初始定义三页
      return 3;
    }
  }
}
