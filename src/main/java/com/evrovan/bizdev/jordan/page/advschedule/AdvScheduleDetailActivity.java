/*
 * Shows a plan's week schedule as seven rows and opens the config screen either for one tapped day
 * or, in batch edit mode, for several checked days. The plan item is fetched from PlanEditData
 * with a stamp from the intent, and its schedule string feeds AdvScheduleDetailAdapter. The
 * toolbar texts and the bottom bar switch between detail mode and edit mode through toggleMode;
 * the adapter holds the edit flag and the day selection. When the config screen returns a new week
 * string, it is written into the shared plan item and the adapter, and the same result code is
 * passed on to this screen's caller.
 */
package com.evrovan.bizdev.jordan.page.advschedule;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.component.router.BizRouter;
import com.evrovan.bizdev.jordan.model.jordan.GetAllCpcPlanResV2;
import com.evrovan.bizdev.jordan.page.advmanage.plan.PlanEditData;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.ui.widget.ptr.PtrSwipeRefreshLayout;
import com.evrovan.bizdev.jordan.utils.ScheduleUtils;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.util.Arrays;

public class AdvScheduleDetailActivity extends BaseActivity {

    private ViewGroup toolbarLeftLayout;

    private ImageView toolbarLeftImg;
    private TextView toolbarLeftText;

    private TextView toolbarRightText;


    private View loadMore;
    private TextView msgTV;
    private ImageView msgImg;
    private FrameLayout msgFrame;
    private LinearLayout scheduleBootomLinear;
    private TextView titleView;

    private PtrSwipeRefreshLayout ptrSwipeLayout;
    private RecyclerView recyclerList;

    private GetAllCpcPlanResV2.CpcPlanItem currentItem;
    private String scheduleParam;

    private AdvScheduleDetailAdapter adapter;

    private boolean scheduleChanged = false;

    private String planName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advschedule_detail);
        // initParam must come before prepareLoader so the adapter receives scheduleParam.
        // initViews calls toDetailMode before the adapter exists, so at that point only the
        // toolbar and the bottom bar change.
        initParam();
        initToolbar();
        initViews();
        prepareLoader();
        initViewModels();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, Back leaves edit mode instead of closing the screen.
        if (adapter != null && adapter.isEditMode()) {
            toggleMode();
            return;
        }
        super.onBackPressed();
        finish();
    }

    private void initParam() {
        String dataStamp = getIntent().getStringExtra("plan_data_stamp");
        // If the stamp matches no item, currentItem stays null and so does scheduleParam; the
        // adapter then keeps no schedule, and every row shows its fallback label.
        currentItem = PlanEditData.getInstance().getDetailData(dataStamp);
        if (currentItem != null) {
            scheduleParam = currentItem.schedule;
        }

        planName = getIntent().getStringExtra("plan_name");
    }

    private void initToolbar() {
        toolbarLeftImg = findViewById(R.id.toolbar_left_image);
        toolbarLeftText = findViewById(R.id.toolbar_left_text);
        toolbarRightText = findViewById(R.id.toolbar_right_text);
        toolbarLeftLayout = findViewById(R.id.toolbar_left_layout);

        // In detail mode this text enters edit mode. In edit mode it flips between select-all and
        // unselect-all and relabels itself to offer the opposite action.
        toolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!adapter.isEditMode()) {
                    toggleMode();
                } else {
                    if (adapter.isSelectAll()) {
                        adapter.unSelectAll();
                        toolbarRightText.setText(R.string.select_all);
                    } else {
                        adapter.selectAll();
                        toolbarRightText.setText(R.string.unselect_all);
                    }
                    // selectAll and unSelectAll only change the selection array, so the rows must
                    // be rebound for the checkboxes to reflect it.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Leaves edit mode if it is on, otherwise closes; toScheduleConfPage also triggers it with
        // performClick.
        toolbarLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null && adapter.isEditMode()) {
                    toggleMode();
                } else {
                    finish();
                }
            }
        });

        final Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        // ActionBar style
        if (toolbar == null) {
            return;
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() == null) {
            return;
        }
        // Home-as-up stays off because the left layout provides the back action.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setTitle("");


    }

    private void initViews() {
        titleView = findViewById(R.id.selected_count_text);

        ptrSwipeLayout = findViewById(R.id.swipe_layout);
        ptrSwipeLayout.setColorSchemeResources(
                R.color.app_primary_accent, R.color.app_primary_dark);
        // Pull-to-refresh is disabled, and the layout only keeps its colour scheme.
        ptrSwipeLayout.setEnabled(false);

        recyclerList = findViewById(R.id.recycler_list);

        loadMore = findViewById(R.id.load_more);

        msgTV = findViewById(R.id.tv_msg);
        msgImg = findViewById(R.id.img_msg);
        msgFrame = findViewById(R.id.msg_frame);
        msgFrame.setVisibility(View.GONE);

        scheduleBootomLinear = findViewById(R.id.schedule_bootom_linear);
        scheduleBootomLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toScheduleConfPage();
            }
        });

        titleView.setText(planName);

        toDetailMode();

    }

    private void initViewModels() {

    }

    private void prepareLoader() {
        adapter = new AdvScheduleDetailAdapter(this);
        adapter.setScheduleParam(scheduleParam);
        // onSelectAll and onUnSelectAll keep the right text's label in step with checkbox changes
        // made row by row.
        adapter.setNotifySelectListener(new AdvScheduleDetailAdapter.NotifySelectListener() {
            @Override
            public void onSelectAll() {
                toolbarRightText.setText(R.string.unselect_all);
            }

            @Override
            public void onUnSelectAll() {
                toolbarRightText.setText(R.string.select_all);
            }

            @Override
            public void onItemClick(int day, String schedule) {
                // Single-day path: only the tapped day is marked; for example, day 2 gives
                // {0,0,1,0,0,0,0}. That day's current slice is passed as the starting board, and
                // multi is false.
                int[] selectArray = new int[7];
                Arrays.fill(selectArray, 0);
                selectArray[day] = 1;

                String dayTitle = ScheduleUtils.convertIndexToDayStr(day);
                BizRouter.from(AdvScheduleDetailActivity.this)
                        .to("/schedule/config")
                        .withParam("plan_id", currentItem.cpcPlanId)
                        .withParam("plan_schedule_of_day", schedule)
                        .withParam("plan_week_schedule", scheduleParam)
                        .withParam("plan_schedule_title", dayTitle)
                        .withParam("plan_schedule_select_array", selectArray)
                        .withParam("plan_schedule_multi", false)
                        .startForResult(PlanCons.CODE_REQUEST_SET_PLAN_SCHEDULE);
            }
        });
        recyclerList.setLayoutManager(new LinearLayoutManager(this));
        recyclerList.setAdapter(adapter);
    }

    private void toDetailMode() {
        toolbarLeftImg.setVisibility(View.VISIBLE);
        toolbarLeftText.setVisibility(View.GONE);
        toolbarRightText.setText(R.string.batch_put_in);
        if (adapter != null) {
            // Clearing the selection on leaving edit mode means the next batch edit starts with no
            // days checked.
            adapter.unSelectAll();
            adapter.closeEditMode();
            adapter.notifyDataSetChanged();
        }
        if (scheduleBootomLinear.getVisibility() == View.VISIBLE) {
            scheduleBootomLinear.setVisibility(View.GONE);
        }
    }

    private void toEditMode() {
        toolbarLeftImg.setVisibility(View.GONE);
        toolbarLeftText.setVisibility(View.VISIBLE);
        if (adapter != null) {
            // The label offers the opposite of the current selection state.
            if (adapter.isSelectAll()) {
                toolbarRightText.setText(R.string.unselect_all);
            } else {
                toolbarRightText.setText(R.string.select_all);
            }
            adapter.openEditMode();
            adapter.notifyDataSetChanged();
        }

        if (scheduleBootomLinear.getVisibility() == View.GONE) {
            scheduleBootomLinear.setVisibility(View.VISIBLE);
        }
    }

    private void toggleMode() {
        if (adapter == null) {
            return;
        }
        if(adapter.isEditMode()) {
            toDetailMode();
        } else {
            toEditMode();
        }
    }

    private void toScheduleConfPage() {
        if (adapter == null) {
            return;
        }
        // The adapter returns a copy, so clearing the selection below does not change the array
        // already passed to the config screen.
        int[] selectArray = adapter.getSelectArray();
        if (selectArray != null && selectArray.length == 7) {
            StringBuilder sb = new StringBuilder();
            int selectCount = 0;
            for (int i = 0; i < selectArray.length; i++) {
                if (selectArray[i] == 1) {
                    selectCount++;
                    sb.append(ScheduleUtils.convertIndexToDayStr(i));
                    sb.append("、");
                }
            }
            // A batch edit with no day checked shows a warning and does not open the config
            // screen.
            if (selectCount == 0) {
                ToastUtil.showJordanToast(this, R.string.warn_pls_select_schedule_day);
                return;
            }
            // Batch path: the board starts with all 24 slots set to '1', and multi is true; the
            // config screen applies the board string to every selected day.
            BizRouter.from(this)
                    .to("/schedule/config")
                    .withParam("plan_id", currentItem.cpcPlanId)
                    .withParam("plan_schedule_of_day", "111111111111111111111111")
                    .withParam("plan_week_schedule", scheduleParam)
                    .withParam("plan_schedule_select_array", selectArray)
                    .withParam("plan_schedule_multi", true)
                    .startForResult(PlanCons.CODE_REQUEST_SET_PLAN_SCHEDULE);
            // The bottom bar is visible only in edit mode, so this click goes back to detail mode
            // and clears the selection.
            toolbarLeftLayout.performClick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the single-day and the batch launches use this request code, and only the config
        // screen's success result code is applied.
        if (requestCode == PlanCons.CODE_REQUEST_SET_PLAN_SCHEDULE
                && resultCode == PlanCons.CODE_RESULT_SET_PLAN_SCHEDULE) {
            if (data == null) {
                return;
            }
            String newSchedule = data.getStringExtra("plan_schedule");
            scheduleParam = newSchedule;
            if (currentItem != null) {
                // Updating the shared PlanEditData item lets anything else reading that item see
                // the new schedule.
                currentItem.schedule = scheduleParam;
            }
            adapter.setScheduleParam(newSchedule);
            adapter.notifyDataSetChanged();
            scheduleChanged = true;
            // Passes the result code on to this screen's caller, without data.
            setResult(PlanCons.CODE_RESULT_SET_PLAN_SCHEDULE);
        }
    }
}
