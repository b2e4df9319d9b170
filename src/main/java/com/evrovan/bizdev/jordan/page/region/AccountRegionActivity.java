/*
 * Lets the user set the account's regions, either every region or a chosen set of provinces and
 * cities, and sends that choice to the server. Selection flags live in the shared RegionDB
 * instance: initParam clears them and reloads them from intent extras, and initView then reads the
 * all-region flag to pick the starting mode, so initParam must run before initView. The mode
 * buttons only toggle their selected state, the picker's visibility and that all-region flag.
 * Tapping the toolbar's right text runs buildParamAndCommit, which builds the request from
 * RegionDB. UpdateAccountRegionVM's live data then drives the success toast and finish, the
 * spinner and the error handlers.
 */
package com.evrovan.bizdev.jordan.page.region;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.crmnetwork.JordanParam;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateAccountRegionRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.region.JordanRegionSelect;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionDB;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionEntity;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionUpdateEntity;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;
import com.evrovan.bizdev.jordan.viewmodel.UpdateAccountRegionVM;

public class AccountRegionActivity extends BaseActivity {

    /**
     * Found and wired like the other mode buttons, but initView hides it, so only the all-region
     * and selected-region modes can be reached on this page.
     */
    private TextView tvUseAccountRegion;

    private TextView useAllRegion;
    private TextView useSelectRegion;

    private TextView tvMessage;
    private JordanRegionSelect regionSelect;

    /**
     * Serves only as a progress spinner driven by the view model's loading state; initView turns
     * off its pull gesture.
     */
    private SwipeRefreshLayout loadingView;

    private UpdateAccountRegionVM updateAccountRegionVM;

    /**
     * Request wrapper kept for the whole page: initParam fills its user header once, and each
     * commit replaces only its body.
     */
    private final JordanParam<UpdateAccountRegionParam> updateAccountRegionParam = new JordanParam<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_select);
        // The order matters: initParam resets and fills RegionDB before initView reads the
        // all-region flag, and initViewModel must have set the view model before any commit can be
        // tapped.
        initParam();
        initToolbar();
        initView();
        initViewModel();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        if(toolbar == null){
            return;
        }
        setSupportActionBar(toolbar);
        //让导航按钮显示出来
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //设置显示标题
        getSupportActionBar().setTitle("");

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.region_title_setting_account);

        TextView tvRight = findViewById(R.id.toolbar_text_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildParamAndCommit();
            }
        });
    }

    private void initParam(){
        // primary_str holds one character per primary region, where '1' selects that region;
        // select_city is a comma-separated list of numeric city codes.
        String primaryStr = getIntent().getStringExtra("primary_str");
        String selectCityStr = getIntent().getStringExtra("select_city");

        // RegionDB is one shared instance, so flags left by an earlier page would otherwise show
        // up here as selected.
        RegionDB.getInstance().clearSelection();
        initProvinceSelect(primaryStr);
        initCitySelect(selectCityStr);

        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        // With no current user the header is never built, yet the page still opens, and a later
        // commit sends the request without it.
        if(userInfo == null){
            return;
        }
        JordanParamUtil.buildHeaderForUser(updateAccountRegionParam, userInfo);
    }

    private void initCitySelect(String selectCityStr){
        try{
            if(StringUtils.isEmpty(selectCityStr)){
                return;
            }

            // For example, "101,205" gives the codes 101 and 205, and each one that is found in
            // allRegionMap is marked selected.
            String[] codeArray = selectCityStr.split(",");
            if(codeArray == null || codeArray.length == 0){
                return;
            }

            for(int i = 0; i < codeArray.length; i++){
                String str = codeArray[i];
                if(str == null){
                    continue;
                }
                // A piece that is not a plain integer, such as " 205" with a space, throws
                // NumberFormatException; the empty catch then ends the loop, so codes before it
                // stay selected and codes after it are skipped.
                int code = Integer.parseInt(str);

                RegionEntity entity = RegionDB.getInstance().allRegionMap.get(code);
                if(entity != null){
                    entity.select = true;
                }
            }

        }catch (Exception ex){
        }

    }

    private void initProvinceSelect(String primaryStr){
        try{
            if(StringUtils.isEmpty(primaryStr)){
                return;
            }

            int length = primaryStr.length();

            for(int i = 0; i < length; i++){
                char select = primaryStr.charAt(i);

                // The character is turned into its digit by subtracting '0', so only '1' selects;
                // for example, "0101" selects primary regions 1 and 3 along with every child city
                // of each.
                int selectState = select - (int)'0';

                if(selectState == 1){
                    // Position i in the string refers to the i-th entry of RegionDB's primaryList,
                    // so the string must follow that list's order.
                    RegionEntity entity = RegionDB.getInstance().primaryList.get(i);
                    if(entity != null){
                        entity.select = true;

                        for(RegionEntity city : entity.childCity){
                            city.select = true;
                        }
                    }
                }

            }

        }catch (Exception ex){
        }
    }


    private void initView(){
        tvUseAccountRegion = findViewById(R.id.use_account_region);
        useAllRegion = findViewById(R.id.use_all_region);
        useSelectRegion = findViewById(R.id.use_select_region);
        tvMessage = findViewById(R.id.tv_message);
        tvMessage.setVisibility(View.GONE);

        loadingView = findViewById(R.id.loading_view);
        // Disabling the view stops the user from pulling to refresh, while setRefreshing still
        // shows the spinner.
        loadingView.setEnabled(false);

        regionSelect = findViewById(R.id.region_select);

        tvUseAccountRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAccountRegion();
            }
        });

        useAllRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAllRegion();
            }
        });


        useSelectRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectUserRegion();
            }
        });

        tvUseAccountRegion.setVisibility(View.GONE);

        // The starting mode follows the all-region flag as initParam left it; if it is not set,
        // the city picker is shown.
        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
        if(allEntity.select){
            selectAllRegion();
        }else{
            selectUserRegion();
        }

        regionSelect.selectedTab(R.id.region_huabei_btn);
    }

    private void initViewModel(){
        updateAccountRegionVM = ViewModelProviders.of(this).get(UpdateAccountRegionVM.class);

        // Only a successful result reaches this observer; it confirms with a toast and closes the
        // page.
        updateAccountRegionVM.observeResult(this, new Observer<UpdateAccountRegionRes>() {
            @Override
            public void onChanged(UpdateAccountRegionRes res) {
                ToastUtil.showJordanToast(AccountRegionActivity.this, R.string.edit_success);
                finish();
            }
        });

        updateAccountRegionVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                loadingView.setRefreshing(isShow);
            }
        });

        updateAccountRegionVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException exception) {
                // API-level failures and other exceptions go to separate BaseActivity handlers.
                commonOnFail(exception);
            }
        });

        updateAccountRegionVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });

    }

    private void selectAccountRegion(){
        tvUseAccountRegion.setSelected(true);
        useAllRegion.setSelected(false);
        useSelectRegion.setSelected(false);
        // INVISIBLE keeps the picker's space in the layout, so switching modes does not shift the
        // rest of the screen.
        regionSelect.setVisibility(View.INVISIBLE);
    }

    private void selectAllRegion(){
        tvUseAccountRegion.setSelected(false);
        useAllRegion.setSelected(true);
        useSelectRegion.setSelected(false);
        regionSelect.setVisibility(View.INVISIBLE);

        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
        // The mode is recorded only in this flag of RegionDB's all-region entity; the city flags
        // are left as they are, so switching back to selected regions brings the earlier picks
        // back.
        allEntity.select = true;
    }

    private void selectUserRegion(){
        tvUseAccountRegion.setSelected(false);
        useAllRegion.setSelected(false);
        useSelectRegion.setSelected(true);
        regionSelect.setVisibility(View.VISIBLE);

        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
        allEntity.select = false;
    }

    private void buildParamAndCommit(){
        // The request body is built before validation; when checkSelect fails, it is simply
        // dropped and nothing is sent.
        RegionUpdateEntity entity = RegionDB.getInstance().genUpdateEntity();
        UpdateAccountRegionParam param = new UpdateAccountRegionParam();
        param.region = entity.region;
        param.city = entity.city;

        // If checkSelect reports no usable selection, a warning toast is shown and no request is
        // made.
        if(!RegionDB.getInstance().checkSelect()){
            ToastUtil.showJordanToast(this, R.string.warn_pls_select_region);
            return;
        }
        // Only the body changes between commits; the header set in initParam is reused.
        updateAccountRegionParam.body = param;

        updateAccountRegionVM.updateAccountRegion(updateAccountRegionParam);
    }
}
