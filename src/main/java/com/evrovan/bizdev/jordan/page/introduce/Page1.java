/*
 * First introduction page: its button ends the introduction and opens the login screen.
 */
package com.evrovan.bizdev.jordan.page.introduce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;

public class Page1 extends AbstractBaseFragment {

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_intro_1, container, false);
    TextView btn_jump = v.findViewById(R.id.btn_jump);
    btn_jump.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        jumpToLogin();
      }
    });
    return v;
  }

  /**
   * Saves first_start as false before starting LoginActivityV2, so the flag is already stored when
   * login opens.
   */
  private void jumpToLogin() {
    SharePreferenceUtils.setValue("first_start", false);
    Intent i = new Intent();
    i.setClass(getContext(), LoginActivityV2.class);
    // 不带任何登陆账号，直接登陆
    this.startActivity(i);
    // Finishes the hosting IntroduceActivity so that back from login does not return to the
    // introduction.
    this.getActivity().finish();
  }
}
