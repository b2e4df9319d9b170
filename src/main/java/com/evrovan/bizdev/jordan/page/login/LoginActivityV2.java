/*
 * Login screen that validates the form, fetches a user key, runs a captcha screen and then logs in
 * as either a customer or an agency account. Clicking the login button runs checkInput, which
 * stores the name and password, and then loginVM.getKey. The key comes back through an observer
 * into getKeySuccess, which starts ActivityRxCaptcha for a result. onActivityResult passes the
 * captcha data to doLogin, which sends an account or agent request depending on currentUserType,
 * and the matching observer saves the user and moves on to the main or agent list screen. The
 * loginVM loading flag and the version-update check both set whether the login button is enabled.
 */
package com.evrovan.bizdev.jordan.page.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.UserCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.component.update.UpdateDialog;
import com.evrovan.bizdev.jordan.component.update.UpdateUtil;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAccountRes;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetAgentInfoRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.model.login.UserInfo;
import com.evrovan.bizdev.jordan.page.debugmode.DebugAccountDialog;
import com.evrovan.bizdev.jordan.ui.dialog.UserTypeDialog;
import com.evrovan.bizdev.jordan.utils.ActivityUtils;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.NotifyUtils;
import com.evrovan.bizdev.jordan.utils.SharePreferenceUtils;
import com.evrovan.bizdev.jordan.utils.SoftKeyBoardListener;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.viewmodel.LoginVM;

public class LoginActivityV2 extends AppCompatActivity implements View.OnClickListener, LoginContractV2.JordanView {
    private static final String TAG_USER_TYPE_DIALOG = "user_type_dialog";
    private CheckBox checkboxAgreement;
    private LinearLayout linearAgrement;
    private TextView tvAgreement;

    /**
     * Form values captured by checkInput and getKeySuccess. They are reused when doLogin builds
     * the request and when the logged-in user is saved.
     */
    String userNameValue = null;
    String passwordValue = null;
    String userKeyValue = null;
    /**
     * Captcha values from the captcha screen's result, set in doLogin and stored with the saved
     * user.
     */
    String captchaRaw = null;
    String captchaTarget = null;
    private LinearLayout linearAccountType;
    private TextView tvUserType;
    private SoftKeyBoardListener keyBoardListener;
    private ScrollView loginScroll;
    private TextView loginButton;
    private ImageView appLogo;
    private ImageView debugAccountBtn;

    private final static String VERSION_ACTION = "sogou.jordan.action.VERSIONUPDATE";
    private ShowVersionDialogReceiver mReceiver;
    /**
     * Tap counter and last tap time, read and written by DebugEntryClickListener. Because
     * lastPressTime starts at construction, a tap within 500 ms of creation adds to the count
     * instead of restarting it.
     */
    int userLogoPressCount = 0;
    long lastPressTime = System.currentTimeMillis();

    EditText userNameInput;
    EditText passwordInput;
    private ImageView accountDeleteIcon;
    private ImageView passwordHideIcon;
    private UserTypeDialog userTypeDialog;
    /**
     * Starts as customer and changes only through setCurrentUserType. doLogin treats any value
     * other than customer as an agency login.
     */
    private int currentUserType = UserCons.USER_TYPE_CUSTOMER;
    private final UserInfo currentUser = new UserInfo();
    /**
     * Package-visible so the debug listeners can show it. It is null until enableDebugFunction
     * runs at the end of initViews.
     */
    DebugAccountDialog debugAccountDialog;
    private LoginVM loginVM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Android 9 and later the window may draw into the display cutout area, and content is
        // laid out behind the system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            this.getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        }

        // initViews looks up every view that setDefaultUserInfo, the dialogs and the observers
        // later touch, so it has to run before anything uses loginButton or the inputs.
        setContentView(R.layout.activity_login_v3);
        initToolbar();
        initViews();
        initDialog();
        initViewModel();

        // When the soft keyboard appears, the scroll view is moved down so the login button can be
        // seen above it.
        keyBoardListener = SoftKeyBoardListener.setListener(LoginActivityV2.this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                scrollToShowSubmitBtn(loginScroll);
            }

            @Override
            public void keyBoardHide(int height) {
            }
        });
        mReceiver = new ShowVersionDialogReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(VERSION_ACTION);
        // From API 33 a runtime receiver must declare whether it is exported. Earlier versions
        // instead pass a permission named after this package, so only senders holding that
        // permission reach the receiver.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED); else registerReceiver(mReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
    }

    /**
     * The dialog's first option selects a customer login, and any other option selects agency.
     */
    private void initDialog() {
        userTypeDialog = new UserTypeDialog();
        userTypeDialog.setListener(new UserTypeDialog.UserTypeClickListener() {
            @Override
            public void onUserTypeClicked(int optionId) {
                if (optionId == R.id.option_1) {
                    setCurrentUserType(UserCons.USER_TYPE_CUSTOMER);
                } else {
                    setCurrentUserType(UserCons.USER_TYPE_AGENCY);
                }
            }
        });
    }

    /**
     * Routes each LoginVM result stream to the matching view method. The key goes to
     * getKeySuccess, the account to loginSuccess, the agent to agentLoginSuccess, the loading flag
     * to the login button state, and both error kinds to toasts.
     */
    private void initViewModel() {
        loginVM = ViewModelProviders.of(this).get(LoginVM.class);
        loginVM.observeKeyResult(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                getKeySuccess(s);
            }
        });
        loginVM.observeAccountResult(this, new Observer<GetAccountRes>() {
            @Override
            public void onChanged(GetAccountRes getAccountRes) {
                loginSuccess(getAccountRes);
            }
        });
        loginVM.observeAgentResult(this, new Observer<GetAgentInfoRes>() {
            @Override
            public void onChanged(GetAgentInfoRes agentInfoRes) {
                agentLoginSuccess(agentInfoRes);
            }
        });
        loginVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                if (isLoading) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });
        loginVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                showErrorResult(e);
            }
        });
        loginVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    /**
     * Stores the value as given, but the label only tells customer apart from everything else, so
     * an unknown type shows the agency text.
     */
    private void setCurrentUserType(int currentUserType) {
        this.currentUserType = currentUserType;
        if (currentUserType == UserCons.USER_TYPE_CUSTOMER) {
            tvUserType.setText(R.string.customer);
        } else {
            tvUserType.setText(R.string.agency);
        }
    }

    /**
     * Cleared inside the delayed update runnable, so the update service runs at most once per
     * activity instance even though every onResume calls doCheckUpdate.
     */
    private boolean needCheckUpdate = true;

    @Override
    protected void onResume() {
        super.onResume();
        doCheckUpdate();
    }

    private void doCheckUpdate() {
        // An update dialog left from an earlier resume is dismissed with state loss allowed, which
        // avoids an exception if the fragment manager has already saved state.
        Fragment findFragment = getSupportFragmentManager().findFragmentByTag("update_dialog");
        if (findFragment != null) {
            ((UpdateDialog) findFragment).dismissAllowingStateLoss();
        }
        if (needCheckUpdate) {
            // showLoading disables the login button, and it is enabled again when
            // ShowVersionDialogReceiver handles the update broadcast or when the loading observer
            // reports false.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    needCheckUpdate = false;
                    showLoading();
                    UpdateUtil.runUpdateService(LoginActivityV2.this, false);
                }
            }, 300);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the call is wrapped to keep onDestroy from crashing.
        keyBoardListener = null;
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the login button routes here. The keyboard is hidden first, and a failed checkInput
        // has already shown its own toast, so the flow stops.
        int id = v.getId();
        if (id == R.id.login_btn) {
            ActivityUtils.hideKeyBoard(this);
            if (checkInput()) {
                getUserKey();
            }
        }
    }

    private void initToolbar() {
        // The toolbar with an up arrow appears only when the caller passes show_toolbar. If the
        // flag is missing or the toolbar view is absent, the layout is left unchanged.
        boolean showToolBar = getIntent().getBooleanExtra("show_toolbar", false);
        if (!showToolBar) return;
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if (toolbar == null) return;
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

    }

    private void initViews() {
        loginScroll = findViewById(R.id.login_scroll);
        loginButton = findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        userNameInput = findViewById(R.id.editText_account);
        passwordInput = findViewById(R.id.editText_password);
        accountDeleteIcon = findViewById(R.id.icon_account_delete);
        passwordHideIcon = findViewById(R.id.icon_password_hide);
        tvUserType = findViewById(R.id.tv_user_type);
        linearAccountType = findViewById(R.id.linear_account_type);

        checkboxAgreement = findViewById(R.id.checkbox_agreement);
        linearAgrement = findViewById(R.id.linear_agrement);
        tvAgreement = findViewById(R.id.tv_agreement);
        appLogo = findViewById(R.id.app_logo);
        debugAccountBtn = findViewById(R.id.debug_account_btn);

        // The clear icon and the show-password icon are each visible and clickable only while
        // their own input has focus.
        userNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    accountDeleteIcon.setVisibility(View.VISIBLE);
                    accountDeleteIcon.setEnabled(true);
                } else {
                    accountDeleteIcon.setVisibility(View.INVISIBLE);
                    accountDeleteIcon.setEnabled(false);
                }
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    passwordHideIcon.setVisibility(View.VISIBLE);
                    passwordHideIcon.setEnabled(true);
                } else {
                    passwordHideIcon.setVisibility(View.INVISIBLE);
                    passwordHideIcon.setEnabled(false);
                }
            }
        });
        accountDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userNameInput.setText("");
            }
        });
        passwordHideIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePassword();
            }
        });

        setDefaultUserInfo();

        // Tapping anywhere on the agreement row flips the checkbox. Taps on the plain agreement
        // text reach the row through the touch forwarding set up in initAgreementText.
        linearAgrement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxAgreement.isChecked()) {
                    checkboxAgreement.setChecked(false);
                } else {
                    checkboxAgreement.setChecked(true);
                }
            }
        });
        initAgreementText();
        enableDebugFunction();
    }

    /**
     * Builds the agreement line as a prefix followed by four clickable titles. Each title opens
     * its own /agreement route and is drawn in the main blue without an underline.
     */
    private void initAgreementText() {
        SpannableString agreement1 = new SpannableString("《搜狗营销手机版使用协议》");
        agreement1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(LoginActivityV2.this).to("/agreement/usage").start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        }, 0, agreement1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString agreement2 = new SpannableString("《搜狗营销隐私协议》");
        agreement2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(LoginActivityV2.this).to("/agreement/pricacy").start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        }, 0, agreement2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString agreement3 = new SpannableString("《搜狗营销第三方信息共享清单》");
        agreement3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(LoginActivityV2.this).to("/agreement/thirdShare").start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        }, 0, agreement3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString agreement4 = new SpannableString("《儿童隐私保护指引》");
        agreement4.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(LoginActivityV2.this).to("/agreement/child").start();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        }, 0, agreement4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod handles taps on the spans. When it does not consume a finger-up
        // event, the click is passed to the parent view group, so tapping non-link text acts like
        // tapping the surrounding row.
        tvAgreement.setMovementMethod(new LinkMovementMethod() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                boolean res = super.onTouchEvent(widget, buffer, event);
                if (!res && event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent parent = widget.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).performClick();
                    }
                }
                return res;
            }
        });
        // Clearing first keeps repeated calls from stacking the text. The transparent highlight
        // hides the selection colour a tapped link would otherwise show.
        tvAgreement.setText("");
        tvAgreement.append("我已阅读并同意");
        tvAgreement.append(agreement1);
        tvAgreement.append(agreement2);
        tvAgreement.append(agreement3);
        tvAgreement.append(agreement4);
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Chooses the starting inputs and user type in priority order. lock_customer forces a customer
     * login, hides the type selector, and fills from intent extras only if fill_input_by_navgation
     * is set. Otherwise that fill flag copies the name, password and user_type from the intent.
     * Otherwise a saved last_user_name fills only the name, with last_user_type. Otherwise the
     * stored current user fills all three. Otherwise everything is blank and the type is customer.
     */
    private void setDefaultUserInfo() {
        UserInfoJordan userInfoJordan = UserManagerUtils.getCurrentUserJordan();
        boolean fillInputByNavigation = getIntent().getBooleanExtra("fill_input_by_navgation", false);
        String defaultName = SharePreferenceUtils.getString("last_user_name");
        int lastUserType = SharePreferenceUtils.getIntegerDef("last_user_type", UserCons.USER_TYPE_CUSTOMER);
        boolean lockAccount = getIntent().getBooleanExtra("lock_customer", false);
        if (lockAccount) {
            setCurrentUserType(UserCons.USER_TYPE_CUSTOMER);
            linearAccountType.setVisibility(View.GONE);
            if (fillInputByNavigation) {
                userNameInput.setText(getIntent().getStringExtra("user_name_input"));
                passwordInput.setText(getIntent().getStringExtra("user_password_input"));
            } else {
                userNameInput.setText("");
                passwordInput.setText("");
            }

        } else if (fillInputByNavigation) {
            userNameInput.setText(getIntent().getStringExtra("user_name_input"));
            passwordInput.setText(getIntent().getStringExtra("user_password_input"));
            int userType = getIntent().getIntExtra("user_type", UserCons.USER_TYPE_CUSTOMER);
            setCurrentUserType(userType);
        } else if (StringUtils.isNotEmpty(defaultName)) {
            userNameInput.setText(defaultName);
            // Only an exact agency value restores agency. Any other saved number falls back to
            // customer.
            if (lastUserType == UserCons.USER_TYPE_AGENCY) {
                setCurrentUserType(UserCons.USER_TYPE_AGENCY);
            } else {
                setCurrentUserType(UserCons.USER_TYPE_CUSTOMER);
            }
        } else {
            if (userInfoJordan != null) {
                userNameInput.setText(userInfoJordan.userName);
                passwordInput.setText(userInfoJordan.password);
                if (userInfoJordan.userType != null) {
                    setCurrentUserType(userInfoJordan.userType);
                } else {
                    setCurrentUserType(UserCons.USER_TYPE_CUSTOMER);
                }
            } else {
                userNameInput.setText("");
                passwordInput.setText("");
                setCurrentUserType(UserCons.USER_TYPE_CUSTOMER);
            }
        }
        // The type selector is clickable only when the login is not locked. The dialog receives
        // the current type each time before it is shown.
        if (!lockAccount) {
            linearAccountType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userTypeDialog.setCurrentUserType(currentUserType);
                    DialogUtilsV2.safeShow(userTypeDialog, getSupportFragmentManager(), TAG_USER_TYPE_DIALOG);
                }
            });
        }
    }

    /**
     * Checks in this order and stops at the first failure with a toast: empty name, empty
     * password, unchecked agreement. Only when all three pass are the values copied into
     * userNameValue and passwordValue.
     */
    private boolean checkInput() {
        String userName = userNameInput.getText().toString();
        if (StringUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, R.string.warn_pls_input_name);
            return false;
        }

        String password = passwordInput.getText().toString();
        if (StringUtils.isEmpty(password)) {
            ToastUtil.showToast(this, R.string.warn_pls_input_password);
            return false;
        }
        boolean checked = checkboxAgreement.isChecked();
        if (!checked) {
            ToastUtil.showJordanToast(this, R.string.warn_pls_check_agreement);
            return false;
        }

        userNameValue = userName;
        passwordValue = password;
        return true;
    }

    private void getUserKey() {
        loginVM.getKey(userNameValue);
    }

    @Override
    public void showLoading() {
        loginButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        loginButton.setEnabled(true);
    }

    @Override
    public void showErrorResult(ApiException e) {
        e.getStatusCode();
        ToastUtil.showToast(this, e.getMessage());
    }

    @Override
    public void showEmptyResult() {

    }

    /**
     * An empty key is ignored and no captcha starts. The password is read again from the input, so
     * an edit made since checkInput is used, while the name stays as captured there.
     */
    @Override
    public void getKeySuccess(String key) {
        if (StringUtils.isEmpty(key)) return;
        userKeyValue = key;
        passwordValue = passwordInput.getText().toString();
        Intent intent = new Intent();
        intent.setClass(this, ActivityRxCaptcha.class);
        intent.putExtra("user_name_input", userNameValue);
        intent.putExtra("user_password_input", passwordValue);
        intent.putExtra("user_key", key);
        intent.putExtra("user_type", currentUserType);
        // The captcha screen gets the credentials, the key and the type. Its result returns
        // through onActivityResult under REQUEST_CAPTCHA.
        startActivityForResult(intent, UserCons.REQUEST_CAPTCHA);
    }

    @Override
    public void loginSuccess(GetAccountRes res) {
        // A null response, or one without accountInfoType, is dropped without a message and the
        // user stays on this screen.
        if (res == null || res.accountInfoType == null) return;

        UserInfoJordan userInfoJordan = new UserInfoJordan();
        userInfoJordan.userName = userNameValue;
        userInfoJordan.password = passwordValue;
        userInfoJordan.userKey = userKeyValue;
        userInfoJordan.userCompany = res.accountInfoType.companyName;
        userInfoJordan.userId = res.accountInfoType.accountid;
        userInfoJordan.captchaRaw = captchaRaw;
        userInfoJordan.captchaTarget = captchaTarget;
        // This path follows only the account request that doLogin sends for customers, so the
        // record is marked customer.
        userInfoJordan.userType = UserCons.USER_TYPE_CUSTOMER;
        loginVM.saveCurrentUser(userInfoJordan);
        goMainActivity();
    }

    @Override
    public void agentLoginSuccess(GetAgentInfoRes res) {
        if (res == null) return;
        UserInfoJordan userInfoJordan = new UserInfoJordan();
        userInfoJordan.userName = userNameValue;
        userInfoJordan.password = passwordValue;
        userInfoJordan.userKey = userKeyValue;
        userInfoJordan.userCompany = res.agentCompany;
        userInfoJordan.userId = res.agentId;
        // Unlike the customer path, agent logins also store agentType and operable from the
        // response.
        userInfoJordan.agentType = res.agentType;
        userInfoJordan.operable = res.operable;
        userInfoJordan.captchaRaw = captchaRaw;
        userInfoJordan.captchaTarget = captchaTarget;
        userInfoJordan.userType = UserCons.USER_TYPE_AGENCY;
        loginVM.saveCurrentUser(userInfoJordan);
        goAgentListActivity();
    }

    /**
     * Receives the update-check broadcast. When needUpdate is true the intent is handed to
     * UpdateUtil for download, and the login button is then enabled again unless that call throws
     * first.
     */
    private class ShowVersionDialogReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                boolean needUpdate = intent.getBooleanExtra("needUpdate", false);
                if (needUpdate) {
                    UpdateUtil.checkParamThenDownload(context, intent);
                }
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) {
            UpdateUtil.installApk(this, false);
        } else if (requestCode == UserCons.REQUEST_CAPTCHA) {
            // A successful captcha keeps the button disabled while the login request runs. Any
            // other result enables it again so the user can retry.
            if (resultCode == UserCons.RESULT_CAPTCHA_SUCCESS) {
                loginButton.setEnabled(false);
                doLogin(data);
            } else {
                loginButton.setEnabled(true);
            }
        }
    }

    private void goMainActivity() {
        // When show_toolbar is set, push is bound for the new user before going to /main with
        // reenter_main and the caller's change_account flag.
        boolean showChangeAccountUI = getIntent().getBooleanExtra("show_toolbar", false);
        if (showChangeAccountUI) {
            NotifyUtils.bindPushForCurrentUser();
        }
        BizRouter.from(this).to("/main").withParam("reenter_main", true)
                .withParam("change_account", getIntent().getBooleanExtra("change_account", false))
                .start();
        // Finishing removes the login screen, so Back from the next screen does not return to it.
        finish();
    }

    private void goAgentListActivity(){
        BizRouter.from(this).to("/agent/userlist").start();
        finish();
    }

    /**
     * The captcha values are stored in the fields first so that loginSuccess and agentLoginSuccess
     * can save them. Customers get a user header with isLogin set and an account request. Any
     * other type gets an agent header and an agent request. Both carry raw and target in the body.
     */
    private void doLogin(Intent data) {
        captchaRaw = data.getStringExtra("raw");
        captchaTarget = data.getStringExtra("target");
        JordanParam<GetAccountParam> param = new JordanParam<>();
        JordanParam<GetAgentInfoParam> agentParam = new JordanParam<>();
        if (currentUserType == UserCons.USER_TYPE_CUSTOMER) {
            JordanParamUtil.buildHeaderForUser(param, userNameValue, passwordValue, userKeyValue);
            param.body = new GetAccountParam();
            param.body.raw = captchaRaw;
            param.body.target = captchaTarget;
            param.header.isLogin = true;
            loginVM.getAccountInfo(param);
        } else {
            JordanParamUtil.buildHeaderForAgent(agentParam, userNameValue, passwordValue, userKeyValue);
            agentParam.body = new GetAgentInfoParam();
            agentParam.body.raw = captchaRaw;
            agentParam.body.target = captchaTarget;
            loginVM.getAgentInfo(agentParam);
        }
    }

    private void commonOnFail(ApiException apiException) {
        if (apiException != null)
            ToastUtil.showToast(this, apiException.getMessage());
    }

    private void commonOnError(Exception error) {
        if (error != null)
            ToastUtil.showToast(this, error.getMessage());
    }

    /**
     * Posts the scroll 100 ms later on the view's queue, then scrolls to a y equal to the view's
     * own height, which moves the content toward the bottom where the login button sits.
     */
    protected void scrollToShowSubmitBtn(final ScrollView scrollView) {
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVertical(scrollView, scrollView.getHeight());
            }
        }, 100);
    }

    protected void scrollVertical(ScrollView scrollView, int bottom) {
        scrollView.smoothScrollTo(0, bottom);
    }


    /**
     * Switches between input type 129, which is the same value as 0x81, and 0x91. Any type other
     * than 129 becomes 0x81 with the visibility-on icon, and 129 becomes 0x91 with the off icon.
     * The cursor position is saved first and restored afterwards, because changing the input type
     * can reset the selection.
     */
    private void showOrHidePassword() {
        int pos = passwordInput.getSelectionStart();
        if (passwordInput.getInputType() != 129) {
            passwordInput.setInputType(0x00000081);
            passwordHideIcon.setImageResource(R.drawable.svg_visibility_on);
        } else {
            passwordInput.setInputType(0x00000091);
            passwordHideIcon.setImageResource(R.drawable.svg_visibility_off);
        }
        passwordInput.setSelection(pos);
    }

    /**
     * Wires the hidden debug entry on the logo and the debug account button. The dialog is created
     * before the button listener is attached, so a click always finds it.
     */
    private void enableDebugFunction() {
        appLogo.setOnClickListener(new DebugEntryClickListener(this));
        debugAccountDialog = new DebugAccountDialog();
        debugAccountDialog.setListener(new DebugAccountSelectListener(this));
        debugAccountBtn.setOnClickListener(new DebugAccountButtonListener(this));
    }

}
