/*
 * Hosts the bottom-bar tabs and runs start-up work around them. It registers a receiver for the
 * update-check result and starts the check. On a fresh start it also binds push for the current
 * user, loads the compliance notices and opens any message that a push tap brought. Push status
 * codes reach it through mainHandler, which republishes them on the shared LiveData singletons for
 * observers elsewhere. The compliance ViewModel must exist before loadComplianceList is called.
 */
package com.evrovan.bizdev.jordan.page.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.update.UpdateUtil;
import com.evrovan.bizdev.jordan.livedata.QueryNotifyResLiveData;
import com.evrovan.bizdev.jordan.livedata.UpdateNotifyLiveData;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceConfirmRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRequest;
import com.evrovan.bizdev.jordan.model.jordan.ComplianceRes;
import com.evrovan.bizdev.jordan.model.jordan.PushMsgEntity;
import com.evrovan.bizdev.jordan.page.agreement.ComplianceDialog;
import com.evrovan.bizdev.jordan.page.message.detail.BoardMsgDetailActivityKt;
import com.evrovan.bizdev.jordan.page.message.detail.HitMsgDetailActivityKt;
import com.evrovan.bizdev.jordan.page.message.detail.MsgDetailParam;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.navbar.YingXiaoNavbar;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.JordanBroadcast;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.NotifyUtils;
import com.evrovan.bizdev.jordan.viewmodel.ComplianceViewModel;
import com.evrovan.bizmobile.bizpushsdk.PushConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Main screen: the bottom bar with the MainTab fragments. Opened after login and from a push tap
 * (key_jump_* extras); re-entered (singleTask) when the account changes.
 */
public class MainActivity extends BaseActivity {

    /**
     * Action of the broadcast carrying the update-check result; only VersionUpdateReceiver listens
     * for it.
     */
    private final static String VERSION_ACTION = "sogou.jordan.action.VERSIONUPDATE";
    private final static String COMPLIANCE_POSITION = "home";

    /** Set by UpdateUtil.runUpdateService while a check runs; cleared when its result arrives. */
    public boolean checkingUpdate = false;

    private ComplianceViewModel complianceViewModel;
    private VersionUpdateReceiver versionReceiver;

    /**
     * Bound to the main looper because LiveData.setValue must run on the main thread; whoever gets
     * it through getMainHandler can post status codes from any thread. Codes not listed are
     * ignored.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case PushConstant.MSG_QUERY_NOTIFY_ON:
                    QueryNotifyResLiveData.getInstance().setValue(true);
                    break;
                case PushConstant.MSG_QUERY_NOTIFY_OFF:
                    QueryNotifyResLiveData.getInstance().setValue(false);
                    break;
                case PushConstant.MSG_UPDATE_NOTIFY_SUCCESS:
                    UpdateNotifyLiveData.getInstance().setValue(true);
                    break;
                case PushConstant.MSG_UPDATE_NOTIFY_FAIL:
                    UpdateNotifyLiveData.getInstance().setValue(false);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        YingXiaoNavbar navbar = findViewById(R.id.main_navbar);
        // Tabs are added in enum declaration order, and the saved state is passed along for
        // recreation.
        navbar.setup(Arrays.asList(MainTab.values()), getSupportFragmentManager(), R.id.main_tab_container, savedInstanceState);

        initComplianceViewModel();
        versionReceiver = new VersionUpdateReceiver();
        // From API 33, registerReceiver accepts an export flag; RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(versionReceiver, new IntentFilter(VERSION_ACTION), Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions have no flag, so delivery is limited to senders holding this
            // package-scoped permission.
            registerReceiver(versionReceiver, new IntentFilter(VERSION_ACTION), getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
        // Runs on every onCreate, recreation included; VersionUpdateReceiver clears checkingUpdate
        // again.
        UpdateUtil.runUpdateService(this, false);

        // Only on a fresh start; after recreation, the push binding, the compliance dialog and the
        // push jump would otherwise repeat.
        if (savedInstanceState == null) {
            NotifyUtils.bindPushForCurrentUser();
            loadComplianceList();
            handleJumpIntent(getIntent());
        }
    }

    /** /main opened again (account switch, push tap): the tabs reload for the current account. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one rather than the launch
        // intent.
        setIntent(intent);
        // Broadcast on every new intent, push taps included; only a true change_account extra
        // reloads the compliance notices.
        JordanBroadcast.sendBroadcast(this, "bizdev.jordan.action.CHANGE_ACCOUNT");
        if (intent.getBooleanExtra("change_account", false)) {
            loadComplianceList();
        }
        handleJumpIntent(intent);
    }

    @Override
    protected void onDestroy() {
        // Drops queued status messages so none reach the LiveData after this screen is gone.
        mainHandler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example if onCreate failed before registering; that case is only logged.
        try {
            unregisterReceiver(versionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    private void initComplianceViewModel() {
        // Scoped to this activity, so the same ViewModel comes back after a configuration change;
        // this must run before loadComplianceList, which dereferences it.
        complianceViewModel = ViewModelProviders.of(this).get(ComplianceViewModel.class);
        complianceViewModel.observerResult(this, new Observer<List<ComplianceRes>>() {
            @Override
            public void onChanged(List<ComplianceRes> list) {
                showComplianceDialog(list);
            }
        });
    }

    public void loadComplianceList() {
        JordanParam<ComplianceRequest> param = JordanParamUtil.buildParamFromPool(new ComplianceRequest(COMPLIANCE_POSITION));
        complianceViewModel.loadComplianceList(param);
    }

    private void showComplianceDialog(final List<ComplianceRes> list) {
        // A null or empty list leaves nothing to accept, and a finishing activity must not show a
        // dialog.
        if (list == null || list.isEmpty() || isFinishing()) return;
        ComplianceDialog dialog = new ComplianceDialog();
        dialog.setComplianceClickListener(new ComplianceDialog.ComplianceClickListener() {
            @Override
            public void onAccept() {
                // Confirms every shown notice at once, sending their content types in list order,
                // duplicates included.
                List<String> types = new ArrayList<>();
                for (ComplianceRes res : list) {
                    types.add(res.contentType);
                }
                complianceViewModel.confirm(JordanParamUtil.buildParamFromPool(new ComplianceConfirmRequest(types)));
            }
        });
        DialogUtilsV2.safeShow(dialog, getSupportFragmentManager(), "compliance_dialog");
    }

    /** A push tap opens the message it brought: board notices by id, other messages from the payload. */
    private void handleJumpIntent(Intent intent) {
        // Both the jump flag and the message-detail type are required; any other jump type is
        // ignored here.
        if (!intent.getBooleanExtra("key_jump_intent", false)
                || !"jump_type_msg_detail".equals(intent.getStringExtra("key_jump_type"))) {
            return;
        }
        PushMsgEntity msg;
        try {
            // Gson returns null for a missing entity string, and malformed JSON throws; both cases
            // end without opening anything.
            msg = new Gson().fromJson(intent.getStringExtra("key_jump_entity"), PushMsgEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (msg == null) return;
        Intent detail = new Intent();
        detail.putExtra(MsgDetailParam.PARAM_MSG_ID, msg.msgId);
        // Type 1006 opens the board detail with only the id; every other type opens the hit detail
        // with the payload's title, content and date.
        if (msg.msgType == 1006) {
            detail.setClass(this, BoardMsgDetailActivityKt.class);
        } else {
            detail.setClass(this, HitMsgDetailActivityKt.class);
            detail.putExtra(MsgDetailParam.PARAM_MSG_TITLE, msg.msgTitle);
            detail.putExtra(MsgDetailParam.PARAM_MSG_CONTENT, msg.msgContent);
            detail.putExtra(MsgDetailParam.PARAM_MSG_DATE, msg.msgDate);
            detail.putExtra(MsgDetailParam.PARAM_MSG_TYPE, "0");
        }
        startActivity(detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs installApk whenever request 666 returns, whatever its resultCode.
        if (requestCode == 666) {
            UpdateUtil.installApk(this, false);
        }
    }

    /**
     * An inner, non-static class, so it can clear the activity's checkingUpdate. Every result
     * clears it, and only a true needUpdate starts the parameter check and download.
     */
    private class VersionUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkingUpdate = false;
            if (intent.getBooleanExtra("needUpdate", false)) {
                UpdateUtil.checkParamThenDownload(MainActivity.this, intent);
            }
        }
    }
}
