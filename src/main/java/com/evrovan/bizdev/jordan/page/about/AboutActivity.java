/*
 * Shows the about screen: a version label, agreement pages opened by BizRouter route paths, an
 * update check, a Flutter feedback page and an account-cancellation notice. onCreate builds the
 * toolbar, the views and the dialog, then registers a receiver for the update broadcast, which
 * onDestroy unregisters. When that broadcast reports needUpdate, UpdateUtil takes over the
 * download. A result with request code 666 goes back to UpdateUtil.installApk.
 */
package com.evrovan.bizdev.jordan.page.about;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrovan.bizdev.bizdialog.crmdialog.SimpleDialogV1;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.component.update.UpdateUtil;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import io.flutter.embedding.android.FlutterActivity;

public class AboutActivity  extends BaseActivity {
    private static final String DIALOG_LOGOUT_ACCOUNT_TAG = "dialog_logout_account";

    /**
     * Built once in initDialog, with text fixed by the user type at that moment. Each tap on the
     * logout row shows this same instance.
     */
    private SimpleDialogV1 logoutAccountDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ActivityUtils.setStatusBarColor(this, getResources().getColor(R.color.jordan_main_blue));
        initToolbar();
        initViews();
        initDialog();
        // The update check started here answers by broadcast; this screen shows the dialog.
        IntentFilter filter = new IntentFilter("sogou.jordan.action.VERSIONUPDATE");
        // From API level 33 a receiver must say whether it is exported. RECEIVER_NOT_EXPORTED
        // limits it to broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(versionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older releases lack that flag, so the receiver is guarded by a permission named from
            // the package name instead, and only senders holding it can reach it.
            registerReceiver(versionReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate. A receiver left registered would keep this closed
        // activity alive.
        unregisterReceiver(versionReceiver);
    }

    private final BroadcastReceiver versionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the needUpdate extra reads as false and is ignored.
            if (intent.getBooleanExtra("needUpdate", false)) {
                UpdateUtil.checkParamThenDownload(AboutActivity.this, intent);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the install-permission settings opened by UpdateUtil.installApk.
        if (requestCode == 666) {
            UpdateUtil.installApk(this, false);
        }
    }

    private void initViews() {
        ((TextView) findViewById(R.id.version_number_text)).setText("1.5.3");
        findViewById(R.id.frame_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Handler is bound to the looper of the thread that handles the click. The
                // update service therefore starts on that thread 300 ms after the tap.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpdateUtil.runUpdateService(AboutActivity.this, true);

                    }
                }, 300);
            }
        });
        // Each agreement row below differs only in the route path it hands to BizRouter.
        findViewById(R.id.frame_usage_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/usage").start();
            }
        });

        findViewById(R.id.frame_privacy_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/pricacy").start();
            }
        });
        findViewById(R.id.frame_third_share_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/thirdShare").start();
            }
        });
        findViewById(R.id.frame_child_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/child").start();
            }
        });

        findViewById(R.id.frame_system_permission_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/system/permission").start();
            }
        });

        findViewById(R.id.frame_personal_information_collection_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BizRouter.from(AboutActivity.this).to("/agreement/persional/infomation/collection").start();
            }
        });

        // The feedback row opens the Flutter page that toAboutPage builds.
        findViewById(R.id.frame_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAboutPage();
            }
        });

        findViewById(R.id.frame_logout_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutAccountDialog();
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // Returns early when the layout has no toolbar, leaving the action bar as it is.
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);

        // Shows the up arrow with an empty title. Pressing the arrow reaches onSupportNavigateUp,
        // which finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initDialog() {
        String content = "请联系示例客服：010-12345678，提供您的示例推广账号，咨询账号注销事宜。";
        // Customers get the longer text that includes contacting their agent, and every other user
        // gets the shorter default. The user is read only once, so a user change while the screen
        // is open does not update the text.
        if (UserManagerUtils.isCustomer(UserManagerUtils.getCurrentUserJordan())) {
            content = "您可以通过以下方式联系相关人员，发起账户注销流程：\n" +
                    "1.联系您所属的代理商，由代理商为您处理。\n" +
                    "2.咨询示例客服：010-12345678，提供您的示例推广账号，获取您所属的代理商信息，之后联系代理商为您处理。";
        }
        logoutAccountDialog = new SimpleDialogV1();
        logoutAccountDialog.setContent(content);
        logoutAccountDialog.setOkMsg(getString(R.string.ok));
        logoutAccountDialog.setListener(new SimpleDialogV1.OnDialogClickListener() {
            @Override
            public void ok() {
            }
        });
    }
    private void showLogoutAccountDialog() {
        DialogUtilsV2.safeShow(logoutAccountDialog, getSupportFragmentManager(), DIALOG_LOGOUT_ACCOUNT_TAG);
    }

    private void toAboutPage() {
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        // Without a current user, the tap does nothing.
        if (userInfo == null) {
            return;
        }
        String account = "";
        String username = "";
        // Customers send their userName as account and an empty username. Other users send
        // userNameExtra as account and userName as username.
        if (UserManagerUtils.isCustomer(userInfo)) {
            account = userInfo.userName;
        } else {
            account = userInfo.userNameExtra;
            username = userInfo.userName;
        }

        // The route name is followed by a JSON object built by concatenation. For example, a
        // customer whose userName is ab yields "username":"" and "account":"ab".
        String uri = "route1?{\"appKey\":\"YOUR_APP_KEY\",\"username\":\"" + username + "\",\"account\":\"" + account + "\"}";

        // Each tap starts a Flutter activity on a fresh engine that opens at this route.
        Intent intent = FlutterActivity.withNewEngine()
                .initialRoute(uri)
                .build(AboutActivity.this);
        startActivity(intent);
    }
}
