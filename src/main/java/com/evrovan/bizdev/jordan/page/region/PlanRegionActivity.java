/*
 * Edits the region setting of one ad plan or of a batch of plans: use the account's regions, use
 * every region, or use a chosen set of provinces and cities. initParam reads the plan ids, plan
 * count, plan name, current mode and preselected regions from the intent, and loads the selection
 * into the shared RegionDB instance after clearing it. The three mode buttons update both the
 * screen and param.isUseAccountRegion. The toolbar's right text runs buildParamAndCommit, which
 * fills param from RegionDB and the plan ids and passes it to PlanUpdateVM. On success the page
 * sets AdvBatchEditActivity.RESULT_BATCH_EDIT_OK and finishes.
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
import com.evrovan.bizdev.jordan.common.constant.RegionCons;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanRes;
import com.evrovan.bizdev.jordan.model.jordan.UserInfoJordan;
import com.evrovan.bizdev.jordan.page.advmanage.plan.batch.batchedit.AdvBatchEditActivity;
import com.evrovan.bizdev.jordan.page.advmanage.plan.vm.PlanUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.region.JordanRegionSelect;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionDB;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionEntity;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionUpdateEntity;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.StringUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;
import com.evrovan.bizdev.jordan.utils.UserManagerUtils;

import java.util.ArrayList;

/**
 * 计划地域编辑页面
 */
public class PlanRegionActivity extends BaseActivity {

    private TextView tvUseAccountRegion;

    private TextView useAllRegion;
    private TextView useSelectRegion;

    private TextView tvMessage;
    private JordanRegionSelect regionSelect;

    private SwipeRefreshLayout loadingView;

    private PlanUpdateVM planUpdateVM;

    /**
     * May be null or empty, in which case the plans are only counted through total and no ids are
     * sent.
     */
    private long [] planIdArray;
    private String planName;
    private int useAccountRegion;
    /**
     * Number of plans being edited, used for the header message and the success toast; it stays 1
     * unless initParam sets it.
     */
    private int total = 1;

    /**
     * Request wrapper whose user header is set once in initParam and whose body is set to param on
     * each commit.
     */
    private final JordanParam<UpdateCpcPlanParam> updatePlanParam = new JordanParam<>();

    /**
     * One request body for the whole page: the mode buttons write isUseAccountRegion into it, and
     * each commit overwrites its region, city and plan-id fields.
     */
    private final UpdateCpcPlanParam param = new UpdateCpcPlanParam();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_select);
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
        tvTitle.setText(R.string.region_title_setting_plan);

        TextView tvRight = findViewById(R.id.toolbar_text_right);
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildParamAndCommit();
            }
        });
    }

    private void initParam(){

        planIdArray = getIntent().getLongArrayExtra("plan_id_list");
        if(planIdArray == null || planIdArray.length == 0){
            // With no id array, the count comes from plan_total_count, defaulting to 1; for
            // example, ids {5, 9} give total 2 without reading that extra.
            total = getIntent().getIntExtra("plan_total_count", 1);
        }else{
            total = planIdArray.length;
        }

        planName = getIntent().getStringExtra("plan_name");

        // When the extra is absent, the page starts in account-region mode.
        useAccountRegion = getIntent().getIntExtra("use_account_region", RegionCons.VALUE_USE_ACCOUNT_REGION);
        param.isUseAccountRegion = useAccountRegion;

        String primaryStr = getIntent().getStringExtra("primary_str");
        String selectCityStr = getIntent().getStringExtra("select_city");

        RegionDB.getInstance().clearSelection();

        // Each parse has its own try, so a bad province string does not stop the city codes from
        // loading, and the reverse.
        try{
            initProvince(primaryStr);
        }catch (Exception ex){

        }

        try{
            initCity(selectCityStr);
        }catch (Exception ex){

        }


        // Without a current user the header stays unset, and commits are sent without it.
        UserInfoJordan userInfo = UserManagerUtils.getCurrentUserJordan();
        if(userInfo == null){
            return;
        }
        JordanParamUtil.buildHeaderForUser(updatePlanParam, userInfo);
    }

    private void initCity(String selectCityStr) {
        if(StringUtils.isEmpty(selectCityStr)){
            return;
        }

        String[] codeArray = selectCityStr.split(",");
        if(codeArray == null || codeArray.length == 0){
            return;
        }

        for (String str : codeArray) {
            if (str == null) {
                continue;
            }
            // A non-numeric code throws out of this method; initParam's catch swallows it, so the
            // remaining codes are not applied.
            int code = Integer.parseInt(str);

            RegionEntity entity = RegionDB.getInstance().allRegionMap.get(code);
            if (entity != null) {
                entity.select = true;
            }
        }
    }

    private void initProvince(String primaryStr) {
        if(StringUtils.isEmpty(primaryStr)){
            return;
        }

        int length = primaryStr.length();

        for (int i = 0; i < length; i++) {
            char select = primaryStr.charAt(i);

            // Same encoding as the account page: '1' at position i selects primaryList entry i and
            // all its child cities, and any other character leaves it unselected.
            int selectState = select - (int) '0';

            if (selectState == 1) {
                RegionEntity entity = RegionDB.getInstance().primaryList.get(i);
                if (entity != null) {
                    entity.select = true;

                    for (RegionEntity city : entity.childCity) {
                        city.select = true;
                    }
                }
            }

        }
    }


    private void initView(){
        tvUseAccountRegion = findViewById(R.id.use_account_region);
        useAllRegion = findViewById(R.id.use_all_region);
        useSelectRegion = findViewById(R.id.use_select_region);
        tvMessage = findViewById(R.id.tv_message);

        loadingView = findViewById(R.id.loading_view);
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


        // Account-region mode takes priority; only when it is off does the all-region flag loaded
        // into RegionDB choose between all regions and selected regions.
        if(useAccountRegion == RegionCons.VALUE_USE_ACCOUNT_REGION) {
            selectAccountRegion();
        }else{
            RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
            if(allEntity.select){
                selectAllRegion();
            }else{
                selectUserRegion();
            }
        }

        // The picker opens on the region_huabei_btn tab whatever is selected.
        regionSelect.selectedTab(R.id.region_huabei_btn);

        // Without ids, the message shows the batch count from total; with ids, it shows the plan
        // name if there is one, otherwise the id count, e.g. three ids and no name give the
        // batch_edit_selected text formatted with 3.
        if(planIdArray == null || planIdArray.length == 0){
            String title = String.format(getString(R.string.batch_edit_selected), total);
            tvMessage.setText(title);
        }else{
            if(StringUtils.isNotEmpty(planName)){
                tvMessage.setText(planName);
            }else{
                String title = String.format(getString(R.string.batch_edit_selected), planIdArray.length);
                tvMessage.setText(title);
            }
        }
    }

    private void initViewModel(){
        planUpdateVM = ViewModelProviders.of(this).get(PlanUpdateVM.class);

        planUpdateVM.observeResult(this, new Observer<UpdateCpcPlanRes>() {
            @Override
            public void onChanged(UpdateCpcPlanRes res) {
                // A single plan gets the plain edit_success toast; a batch gets a message
                // formatted with the plan count, e.g. 4.
                if(total == 1){
                    ToastUtil.showJordanToast(PlanRegionActivity.this, R.string.edit_success);
                }else{
                    String message = String.format(getString(R.string.plan_batch_edit_success_format), total);
                    ToastUtil.showJordanToast(PlanRegionActivity.this, message);
                }
                // The result code tells the launching screen that the edit went through.
                setResult(AdvBatchEditActivity.RESULT_BATCH_EDIT_OK);
                finish();
            }
        });

        planUpdateVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isShow) {
                loadingView.setRefreshing(isShow);
            }
        });

        planUpdateVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException exception) {
                commonOnFail(exception);
            }
        });

        planUpdateVM.observeError(this, new Observer<Exception>() {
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
        regionSelect.setVisibility(View.INVISIBLE);

        // RegionDB's all-region flag is left unchanged here, so a later switch to another mode
        // still sees the earlier choice.
        param.isUseAccountRegion = RegionCons.VALUE_USE_ACCOUNT_REGION;
    }

    private void selectAllRegion(){
        tvUseAccountRegion.setSelected(false);
        useAllRegion.setSelected(true);
        useSelectRegion.setSelected(false);
        regionSelect.setVisibility(View.INVISIBLE);

        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
        allEntity.select = true;

        // Using every region still counts as the plan's own region setting, so the account flag is
        // cleared here as well.
        param.isUseAccountRegion = RegionCons.VALUE_NOT_USE_ACCOUNT_REGION;
    }

    private void selectUserRegion(){

        tvUseAccountRegion.setSelected(false);
        useAllRegion.setSelected(false);
        useSelectRegion.setSelected(true);
        regionSelect.setVisibility(View.VISIBLE);

        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();
        allEntity.select = false;

        param.isUseAccountRegion = RegionCons.VALUE_NOT_USE_ACCOUNT_REGION;
    }

    private void buildParamAndCommit(){
        RegionUpdateEntity entity = RegionDB.getInstance().genUpdateEntity();
        param.region = entity.region;
        param.city = entity.city;
        // A new list on each commit keeps repeated taps from adding the same ids again; with no id
        // array, an empty list is sent.
        param.cpcPlanIds = new ArrayList<>();

        if (planIdArray != null) {
            for (int i = 0; i < planIdArray.length; i++) {
                param.cpcPlanIds.add(planIdArray[i]);
            }
        }

        RegionEntity allEntity = RegionDB.getInstance().getAllRegionEntity();

        // The selection is checked only in selected-region mode; account mode and all-region mode
        // commit even when no city is selected.
        if(param.isUseAccountRegion != RegionCons.VALUE_USE_ACCOUNT_REGION && !allEntity.select){
            if(!RegionDB.getInstance().checkSelect()){
                ToastUtil.showJordanToast(this, R.string.warn_pls_select_region);
                return;
            }
        }
        // The same param object is sent each time, so its fields reflect the latest mode and
        // selection.
        updatePlanParam.body = param;

        planUpdateVM.updatePlan(updatePlanParam);
    }
}
