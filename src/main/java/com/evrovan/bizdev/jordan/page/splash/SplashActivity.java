/*
 * Runs the launch screen: after a one-second delay it makes sure the privacy policy has been
 * accepted, then routes to the intro, login, agent user list or main screen and finishes itself.
 * Acceptance is stored under "read_privacy", so later launches skip the dialogs and go straight to
 * the login check. The privacy dialogs chain from a first prompt to a retain prompt, and declining
 * the retain prompt kills the process. An "app_start" page log is reported on each creation that
 * is not a brought-to-front relaunch.
 */
package com.evrovan.bizdev.jordan.page.splash;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.evrovan.bizdev.datastatistic.DataStatisticSDK;
import com.evrovan.bizdev.datastatistic.SPUtils;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.CrashService;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.agencyman.AgenUserListActivity;
import com.evrovan.bizdev.jordan.page.agreement.PrivacyDialog;
import com.evrovan.bizdev.jordan.page.introduce.IntroduceActivity;
import com.evrovan.bizdev.jordan.page.login.LoginActivityV2;
import com.evrovan.bizdev.jordan.page.main.MainActivity;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.SystemUtils;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizmobile.bizpushsdk.util.PushSP;
import com.tencent.qmethod.protection.api.PrivacyProtection;

import java.util.List;
import java.util.UUID;

public class SplashActivity extends AppCompatActivity {

    /**
     * Built during construction on the main thread, so it posts to the main looper; it holds the
     * delayed privacy check so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int flags = getIntent().getFlags();
        // When the launch only brought an existing task to the front, this extra splash instance
        // closes at once instead of rerunning the privacy and routing flow on top of it.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // Routing waits one second so the splash layout stays visible; onDestroy removes the
        // runnable, so a splash that closes earlier never routes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPrivacy();
            }
        }, 1000);

        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        // Reported with an empty user name when nobody is logged in.
        String userName = "";
        if (userInfo != null) {
            userName = userInfo.userName;
        }
        DataStatisticSDK.addReportLogForPage("app_start", "Jordan", userName);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending privacy check; without this a destroyed activity could still open
        // dialogs or start activities.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void privacyAccept() {
        // Both flags are set before routing: the privacy guard is told the policy is allowed, and
        // "read_privacy" makes checkPrivacy skip the dialogs next time.
        PrivacyProtection.setAllowPrivacyPolicy(true);
        SharePreferenceUtils.setValue("read_privacy", true);
        checkLogin();
    }

    private void showPrivacyRetainDialog() {
        PrivacyDialog dialog = new PrivacyDialog();
        String startText = "根据政策要求，示例应用的正常服务需要获得您的授权，您同意后即可继续使用，我们会保护您的信息安全；若拒绝将直接退出，无法使用我们的产品和服务。\n\n";
        dialog.setStartText(startText);
        dialog.setPositiveText(getString(R.string.reject_and_exit));
        dialog.setPrivacyClickListener(new PrivacyDialog.PrivacyClickListener() {
            @Override
            public void onAccept() {
                privacyAccept();
            }

            @Override
            public void onDecline() {
                // Declining a second time ends the app process entirely, as the dialog text
                // announces.
                SystemUtils.killAppProcess(SplashActivity.this);
            }
        });
        DialogUtilsV2.safeShow(dialog, getSupportFragmentManager(), "privacy_retain_dialog");
    }

    private void checkPrivacy() {
        boolean readPrivacy = SharePreferenceUtils.getBoolean("read_privacy");
        if (readPrivacy) {
            checkLogin();
        } else {
            showPrivacyDialog();
        }
    }

    private void showPrivacyDialog() {
        PrivacyDialog dialog = new PrivacyDialog();
        String startText = "欢迎您使用示例应用。\n\n为了更好的保障您的个人权益，请您仔细阅读并充分理解使用协议和隐私政策各条款，包括但不限于用户注意事项、用户行为规范以及为了向您提供服务而收集、使用、存储和共享您个人信息的情况等。";
        String endText = "\n\n如您同意，请点击下方“同意”按钮接受和使用我们的产品和服务。若点击“不同意”，您将无法使用我们的产品和服务。";
        dialog.setStartText(startText);
        dialog.setEndText(endText);
        dialog.setPositiveText(getString(R.string.disagree));
        dialog.setPrivacyClickListener(new PrivacyDialog.PrivacyClickListener() {
            @Override
            public void onAccept() {
                privacyAccept();
            }

            @Override
            public void onDecline() {
                // A first decline does not exit; it opens the retain dialog, which gives a second
                // chance to accept.
                showPrivacyRetainDialog();
            }
        });
        DialogUtilsV2.safeShow(dialog, getSupportFragmentManager(), "pricacy_dialog");
    }

    /**
     * @see #checkLogin()
     */
    private void checkPremission() {
        // Either outcome, granted or denied, continues to checkLogin, so refusing these
        // permissions never blocks startup.
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .permission(Permission.Group.STORAGE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        checkLogin();
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        checkLogin();
                    }
                });
    }

    private void checkLogin() {
        // Defaults to true, so a fresh install counts as a first start; this method only reads the
        // key.
        boolean isFirst = SharePreferenceUtils.getBooleanDefaultTrue("first_start");
        if (isFirst) {
            // On first start a backup UUID is generated and the intro screen is shown; this branch
            // returns before the crash service is started.
            generateUUIDForBackUp();
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, IntroduceActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        UserInfoJordan currentUser = UserManagerUtils.getCurrentUserJordan();
        if (currentUser == null) {
            jumpToLogin();
        } else {
            // A stored user is passed to loginUserJordan before routing, without showing the login
            // screen.
            UserManagerUtils.loginUserJordan(currentUser);
            jumpToMain(currentUser);
        }
        // Reached only after login or main routing, never on first start.
        startService(new Intent(SplashActivity.this, CrashService.class));
    }

    private void jumpToLogin() {
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, LoginActivityV2.class);
        startActivity(intent);
        finish();
    }

    private void jumpToMain(UserInfoJordan user) {
        // Agent accounts with an empty userNameExtra go to the agent user list; any other agent
        // goes to the main screen without the jump extras.
        if (UserManagerUtils.isAgency(user)) {
            if (StringUtils.isEmpty(user.userNameExtra)) {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, AgenUserListActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(SplashActivity.this, MainActivity.class);
                startActivity(intent);
            }
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            if (getIntent() != null) {
                Intent myIntent = getIntent();
                // Copies the three jump extras from the launch intent so the main screen receives
                // them; missing extras arrive as false and null.
                intent.putExtra("key_jump_intent", myIntent.getBooleanExtra("key_jump_intent", false));
                intent.putExtra("key_jump_type", myIntent.getStringExtra("key_jump_type"));
                intent.putExtra("key_jump_entity", myIntent.getStringExtra("key_jump_entity"));
            }
            startActivity(intent);
            finish();
        }
    }

    private void generateUUIDForBackUp() {
        // Keeps "brokenuuid" only if UUID generation throws; the same value is then written to
        // three stores under their own keys.
        String uuid = "brokenuuid";
        try {
            uuid = UUID.randomUUID().toString();
        } catch (Exception ignored) {
        }
        SharePreferenceUtils.setValue("backup_uuid", uuid);
        SPUtils.setValue("uuid_backup", uuid);
        PushSP.setValue("backup_uuid", uuid);
    }

}
