/*
 * Shows the personal info tab: the stored current user's company, name and id, a push notification
 * switch, and entries for app settings, account switching, about and logout. onResume and an
 * account-change broadcast both call refresh, which redraws from the stored user and, inside
 * MainActivity, asks the push manager for the current notify status. The switch works with the
 * push manager through two LiveData streams: one delivers the queried status, the other the result
 * of an update. Each stream re-enables the switch after the toggle listener has disabled it for a
 * request. Tapping the logo quickly several times opens a debug page.
 */
package com.evrovan.bizdev.jordan.page.userinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.Observer;

import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV2;
import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.livedata.QueryNotifyResLiveData;
import com.evrovan.bizdev.jordan.livedata.UpdateNotifyLiveData;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.ui.AbstractBaseFragment;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.NavTabContract;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizmobile.bizpushsdk.BizPushManager;
import com.suke.widget.SwitchButton;

public class UserInfoFragmentJordan extends AbstractBaseFragment implements NavTabContract, UserJordanContract.View {

    /**
     * 点击用户logo的的次数
     */
    int userLogoPressCount = 0;
    /**
     * 最后一次点击用户logo的时间
     */
    long lastPressTime = System.currentTimeMillis();

    public final static String LOGOUT_TAG = "dialog_logout";
    public final static String NOTIFY_SETTING_TAG = "dialog_notify_setting";

    private SimpleDialogV2 dialogV2;
    private SimpleDialogV2 notifySettingDialog;

    //参数
    private final GetAccountParam param = new GetAccountParam();

    /**
     * Created in onCreate and registered as a lifecycle observer of this fragment.
     */
    private UserJordanContract.AbstractPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_jordan, container, false);
        initParams();
        initViews(view);
        initDialog();
        QueryNotifyResLiveData.getInstance().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean status) {
                // The listener is removed while the queried status is applied, so this
                // programmatic change does not send an update back to the push manager.
                notifySwitch.setOnCheckedChangeListener(null);
                notifySwitch.setChecked(status);
                notifySwitch.setOnCheckedChangeListener(new NotifyCheckListener());
                notifySwitch.setEnabled(true);
            }
        });
        UpdateNotifyLiveData.getInstance().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean success) {
                notifySwitch.setOnCheckedChangeListener(null);
                // A failed update flips the switch back to where it was before the user toggled
                // it; a successful one keeps the new state.
                if (!success) {
                    notifySwitch.setChecked(!notifySwitch.isChecked());
                }
                notifySwitch.setOnCheckedChangeListener(new NotifyCheckListener());
                notifySwitch.setEnabled(true);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws from the stored user each time the fragment resumes.
        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserJordanPresenterImpl(getContext(), this);
        getLifecycle().addObserver(presenter);
        // Paired with the unregister in onDestroy.
        JordanBroadcast.registerReceiver(getContext(), userChangeReceiver, "bizdev.jordan.action.CHANGE_ACCOUNT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JordanBroadcast.unregisterReceiver(getContext(), userChangeReceiver);
    }

    private TextView userInfoName;
    private TextView userinfoEmail;
    private TextView userinfoId;
    private TextView userinfoLabel;
    private TextView logoutButton;

    private FrameLayout frameCleanCache;
    private FrameLayout frameSwitchAccount;
    private FrameLayout frameAbout;

    private ImageView userLogo;

    private SwitchButton notifySwitch;

    private void initViews(View view) {
        // 消息推送开关
        notifySwitch = view.findViewById(R.id.btn_notify_switch);
        // Starts checked until a queried status arrives through QueryNotifyResLiveData.
        notifySwitch.setChecked(true);
        notifySwitch.setOnCheckedChangeListener(new NotifyCheckListener());

        //清理缓存入口
        frameCleanCache = view.findViewById(R.id.frame_clean_cache);
        frameCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // NEW_TASK lets the settings page start from this context; the intent opens the
                // system details page for this app's package.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                getContext().startActivity(intent);
            }
        });
        //个人信息
        userInfoName = view.findViewById(R.id.userinfo_name);
        userinfoEmail = view.findViewById(R.id.userinfo_email);
        userinfoId = view.findViewById(R.id.userinfo_id);
        userinfoLabel = view.findViewById(R.id.userinfo_label);
        //退出登录入口
        logoutButton = view.findViewById(R.id.logout_btn);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
        frameSwitchAccount = view.findViewById(R.id.frame_switch_account);
        frameSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
                // With no stored user the tap does nothing; agents and other users are routed to
                // different account lists.
                if (userInfo == null) {
                    return;
                }
                if (UserManagerUtils.isAgency(userInfo)) {
                    BizRouter.from(getActivity())
                            .to("/agent/userlist2")
                            .start();
                } else {
                    BizRouter.from(getActivity())
                            .to("/account/list")
                            .start();
                }
            }
        });
        //关于入口
        frameAbout = view.findViewById(R.id.frame_about_app);
        frameAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizRouter.from(getActivity())
                        .to("/about")
                        .start();
            }
        });
        //logo
        userLogo = view.findViewById(R.id.user_logo);
        enableDebugActivity();
    }

    /**
     * 弹出退出登录提示
     */
    private void showLogoutDialog() {
        dialogV2 = (SimpleDialogV2) getFragmentManager().findFragmentByTag(LOGOUT_TAG);
        // If a logout dialog with this tag is already attached, the tap closes it instead of
        // stacking a second one.
        if (dialogV2 != null) {
            dialogV2.dismiss();
            return;
        }
        dialogV2 = new SimpleDialogV2();
        dialogV2.setContent(getString(R.string.exit_account) + "?");
        dialogV2.setCancelMsg(getString(R.string.cancel));
        dialogV2.setOkMsg(getString(R.string.ok));
        dialogV2.setListener(new SimpleDialogV2.OnDialogClickListener() {
            @Override
            public void cancel() {
                dialogV2.dismiss();
            }

            @Override
            public void ok() {
                // OK hands logout to the shared BaseActivity routine; the dialog itself is not
                // dismissed here.
                BaseActivity.commonLogoutJordan(getActivity());
            }
        });
        DialogUtilsV2.safeShow(dialogV2, getFragmentManager(), LOGOUT_TAG);
    }

    /**
     * 初始化dialog框并设置监听器
     */
    private void initDialog() {
        // Built once per view and shown only by verifyNotifySetting when system notifications are
        // off; OK sends the user to the app settings page.
        notifySettingDialog = new SimpleDialogV2();
        notifySettingDialog.setContent(getString(R.string.notify_setting_help));
        notifySettingDialog.setCancelMsg(getString(R.string.cancel));
        notifySettingDialog.setOkMsg(getString(R.string.ok));
        notifySettingDialog.setListener(new SimpleDialogV2.OnDialogClickListener() {
            @Override
            public void cancel() {
                notifySettingDialog.dismiss();
            }

            @Override
            public void ok() {
                notifySettingDialog.dismiss();
                ActivityUtils.jumpToAppSetting(getContext());
            }
        });
    }

    private void initParams() {
    }

    @Override
    public void showEmptyResult() {

    }

    @Override
    public void showErrorResult(ApiException apiException) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * 设置账户资料
     *
     * @param accountRes
     */
    @Override
    public void showAccountInfo(GetAccountRes accountRes) {
        // Without account details the labels keep their current text.
        if (accountRes == null || accountRes.accountInfoType == null) {
            return;
        }
        userInfoName.setText(accountRes.accountInfoType.companyName);
        userinfoEmail.setText(accountRes.accountInfoType.accountName);
        try {
            // accountid is turned into a string and put into the account_id_format resource; if
            // formatting throws, the bare id is shown instead.
            String id = String.format(getString(R.string.account_id_format), accountRes.accountInfoType.accountid + "");
            userinfoId.setText(id);
        } catch (Exception e) {
            e.printStackTrace();
            userinfoId.setText(accountRes.accountInfoType.accountid + "");
        }

    }

    private void updateParamsHeader() {
    }

    private void refresh() {
        // Reads only the locally stored user; a null user leaves the page as it is and also skips
        // the notify status query.
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        if (userInfo == null) {
            return;
        }
        if (UserManagerUtils.isAgency(userInfo)) {
            //代理商
            userInfoName.setText(userInfo.userCompany);
            userinfoEmail.setVisibility(View.GONE);
            userinfoLabel.setVisibility(View.VISIBLE);
            userinfoLabel.setText(userInfo.agentType);
            userinfoId.setText(userInfo.userName);
        } else {
            //客户
            userInfoName.setText(userInfo.userCompany);
            userinfoEmail.setText(userInfo.userName);
            userinfoEmail.setVisibility(View.VISIBLE);
            userinfoLabel.setVisibility(View.GONE);
            try {
                String id = String.format(getString(R.string.account_id_format), userInfo.userId + "");
                userinfoId.setText(id);
            } catch (Exception e) {
                e.printStackTrace();
                userinfoId.setText(userInfo.userId + "");
            }
        }
        // The push status query needs MainActivity's handler, so it runs only when hosted there.
        if (getActivity() instanceof MainActivity) {
            Handler mainHandler = ((MainActivity) getActivity()).getMainHandler();
            BizPushManager.getInstance().queryNotifyStatus(mainHandler);
        }
    }

    /**
     * 监听器
     */
    private class NotifyCheckListener implements SwitchButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(SwitchButton view, boolean isChecked) {
            // Outside MainActivity a toggle sends nothing and the switch stays enabled; inside it,
            // the switch is disabled until UpdateNotifyLiveData reports the result.
            if (getActivity() instanceof MainActivity) {
                Handler mainHandler = ((MainActivity) getActivity()).getMainHandler();
                BizPushManager.getInstance().updateNotifyStatus(isChecked, mainHandler);
                notifySwitch.setEnabled(false);
                // Only turning notifications on checks whether the system lets the app post them.
                if (isChecked) {
                    verifyNotifySetting();
                }
            }
        }

        private void verifyNotifySetting() {
            try {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getContext());
                boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
                // When system notifications are off, the help dialog explains the setting; any
                // exception from the check is swallowed, so the update request already sent still
                // stands.
                if (!isOpened) {
                    DialogUtilsV2.safeShow(notifySettingDialog, getFragmentManager(), NOTIFY_SETTING_TAG);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 用于账户变更时的刷新
     */
    private class UserChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }

    /**
     * Created with the fragment, before onCreate registers it.
     */
    private UserChangeReceiver userChangeReceiver = new UserChangeReceiver();

    private void enableDebugActivity() {
        // The logo doubles as a hidden entry to the debug page after rapid taps.
        userLogo.setOnClickListener(new UserLogoClickListener(this));
    }
}
