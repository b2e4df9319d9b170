/*
 * Edits the time slots of one or more days of a plan and saves the whole week through
 * PlanUpdateVM. The plan id, the starting day string, the 7-entry day-selection array and the
 * original week string all come from the launching intent; the selected day names become the
 * title, and the day string is loaded into the ScheduleBoard. Tapping the toolbar's right text
 * builds a new week string and sends it. The view model's observers drive the loading flag, which
 * blocks repeat taps, and on success they hand the new week string back to the caller and close
 * the screen.
 */
package com.evrovan.bizdev.jordan.page.advschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.evrovan.bizdev.crmnetwork.ApiException;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanParam;
import com.evrovan.bizdev.jordan.model.jordan.UpdateCpcPlanRes;
import com.evrovan.bizdev.jordan.page.advmanage.plan.vm.PlanUpdateVM;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.schedule.ScheduleBoard;
import com.evrovan.bizdev.jordan.utils.BizLog;
import com.evrovan.bizdev.jordan.utils.JordanParamUtil;
import com.evrovan.bizdev.jordan.utils.ScheduleUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.util.ArrayList;

public class AdvScheduleConfActivity extends BaseActivity {

    private boolean multiMode = false;
    private TextView selectedCountText;
    private ScheduleBoard scheduleBoard;
    private long planId;
    private String initSchedule;
    private String title;
    /**
     * Kept as a field so editSuccess can return exactly the schedule string that was sent in the
     * request.
     */
    private final UpdateCpcPlanParam updateParam = new UpdateCpcPlanParam();

    private PlanUpdateVM planUpdateVM;

    /**
     * Set only by the view model's loading observer; while it is true, taps on the save text are
     * ignored, so a second request cannot start during the first.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advschedule_config);
        // initParam must run before initViews, because initViews reads title and initSchedule.
        initParam();
        initToolbar();
        initViews();
        initViewModels();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void initParam() {
        // The -1 default lets updatePlanSchedule reject a launch that carried no plan id.
        planId = getIntent().getLongExtra("plan_id", -1);
        initSchedule = getIntent().getStringExtra("plan_schedule_of_day");
        multiMode = getIntent().getBooleanExtra("plan_schedule_multi", false);
        // Indexed by day with 1 meaning selected; for example {1,0,1,0,0,0,0} produces the names
        // for index 0 and index 2, each followed by the separator.
        int[] selectDays = getIntent().getIntArrayExtra("plan_schedule_select_array");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selectDays.length; i++) {
            if (selectDays[i] == 1) {
                sb.append(ScheduleUtils.convertIndexToDayStr(i));
                sb.append("、");
            }
        }
        // Drops the separator appended after the last selected day name.
        title = sb.substring(0, sb.length() - 1);
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // ActionBar style
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        TextView rightText = findViewById(R.id.toolbar_right_text);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loading) {
                    return;
                }
                // The board is returned to normal state before its day string is read for the
                // request.
                if (scheduleBoard.getCurrentState() != 1) {
                    scheduleBoard.boardToNormal();
                }
                updatePlanSchedule();
            }
        });
    }

    private void initViews() {

        selectedCountText = findViewById(R.id.selected_count_text);
        selectedCountText.setText(title);

        scheduleBoard = findViewById(R.id.schedule_board);
        if (ScheduleUtils.isVaildScheduleOfDay(initSchedule)) {
            scheduleBoard.updateBoard(initSchedule);
        }
    }

    private void initViewModels() {
        planUpdateVM = ViewModelProviders.of(this).get(PlanUpdateVM.class);
        planUpdateVM.observeResult(this, new Observer<UpdateCpcPlanRes>() {
            @Override
            public void onChanged(UpdateCpcPlanRes updateCpcPlanRes) {
                editSuccess();
            }
        });

        planUpdateVM.observeLoading(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    showLoading();
                } else {
                    hideLoading();
                }
            }
        });

        planUpdateVM.observeApiException(this, new Observer<ApiException>() {
            @Override
            public void onChanged(ApiException e) {
                commonOnFail(e);
            }
        });

        planUpdateVM.observeError(this, new Observer<Exception>() {
            @Override
            public void onChanged(Exception e) {
                commonOnError(e);
            }
        });
    }

    private void updatePlanSchedule() {
        if (planId < 0) {
            ToastUtil.showJordanToast(this, R.string.warn_wrong_param);
            return;
        }
        try {
            // A fresh list on each save keeps plan ids from piling up across repeated taps.
            updateParam.cpcPlanIds = new ArrayList<>();
            updateParam.cpcPlanIds.add(planId);

            int[] selectDays = getIntent().getIntArrayExtra("plan_schedule_select_array");
            String originSchedule = getIntent().getStringExtra("plan_week_schedule");
            StringBuilder sb = new StringBuilder();
            // The week string is 7 slices of 24 characters. A selected day takes the board's
            // string; any other day keeps its original slice. For example, with {0,1,0,0,0,0,0},
            // characters 0–23 are copied, the board string follows, and then characters 48–167 are
            // copied.
            for (int i = 0; i < selectDays.length; i++) {
                if (selectDays[i] == 1) {
                    sb.append(scheduleBoard.getScheduleOfDay());
                } else {
                    sb.append(originSchedule.substring(i * 24, i * 24 + 24));
                }
            }

            updateParam.schedule = sb.toString();
            BizLog.logD("scheduleConf", "ORG SCHEDULE: " + originSchedule);
            BizLog.logD("scheduleConf", "UPDATE:       " + updateParam.schedule);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showJordanToast(this, R.string.warn_wrong_param);
            return;
        }

        // The outcome comes back through the observers set up in initViews; a success calls
        // editSuccess.
        planUpdateVM.updatePlan(JordanParamUtil.buildParamFromPool(updateParam));
    }

    private void showLoading() {
        loading = true;
    }

    private void hideLoading() {
        loading = false;
    }

    private void editSuccess() {
        ToastUtil.showToast(this, R.string.edit_success);

        Intent intent = new Intent();
        // The "plan_schedule" key and this result code are what the detail screen's
        // onActivityResult checks before applying the new week.
        intent.putExtra("plan_schedule", updateParam.schedule);
        setResult(PlanCons.CODE_RESULT_SET_PLAN_SCHEDULE, intent);
        finish();
    }
}
