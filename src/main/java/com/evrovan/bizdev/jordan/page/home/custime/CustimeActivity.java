/*
 * Lets the user pick a start date and an end date, checks the pair, and returns it to the caller
 * as an activity result. onCreate sets both dates to yesterday through initParam and links the two
 * labels to date pickers that are built on first use; onResume then opens the start picker. Each
 * pick updates the stored year, month and day strings and the matching label, then checkTime pulls
 * the end date back if it comes before the start or more than 365 days after it. The OK button
 * returns both dates as extras, while back and up navigation return a cancel result with no dates.
 */
package com.evrovan.bizdev.jordan.page.home.custime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evrovan.bizdev.bizdialog.datepicker.DatePickerDialogV5;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.page.home.HomeFragment;
import com.evrovan.bizdev.jordan.ui.BaseActivity;
import com.evrovan.bizdev.jordan.utils.ToastUtil;

import java.util.Calendar;
import java.util.List;

public class CustimeActivity extends BaseActivity {

  private TextView startTimeLabel;
  private TextView endTimeLabel;
  private TextView okButton;
  private DatePickerDialogV5 startTimeDialog;
  private DatePickerDialogV5 endTimeDialog;
  /**
   * Only initParam reads this, after moving it back one day to set both default dates.
   */
  private Calendar cal = Calendar.getInstance();
  /**
   * Date parts are held as strings. initParam pads month and day to two digits, but values from a
   * pick or from checkTime are stored as they arrive.
   */
  private String startYear;
  private String startMonth;
  private String startDay;
  private String endYear;
  private String endMonth;
  private String endDay;
  /**
   * Label texts shown before any pick, built by initParam.
   */
  private String startDateStr;
  private String endDateStr;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cust_time);

    this.initParam();
    this.initToolbar();

    this.startTimeLabel = this.findViewById(R.id.start_time_label);
    this.startTimeLabel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Shows the tapped label in blue with white text and resets the other one, so only one
        // label looks selected.
        startTimeLabel.setBackgroundResource(R.drawable.shape_card_blue_mid);
        endTimeLabel.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        startTimeLabel.setTextColor(getResources().getColor(R.color.white));
        endTimeLabel.setTextColor(getResources().getColor(R.color.black));
        showStartTimeDialog();
      }
    });
    this.endTimeLabel = this.findViewById(R.id.end_time_label);
    this.endTimeLabel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        startTimeLabel.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        endTimeLabel.setBackgroundResource(R.drawable.shape_card_blue_mid);
        startTimeLabel.setTextColor(getResources().getColor(R.color.black));
        endTimeLabel.setTextColor(getResources().getColor(R.color.white));
        showEndTimeDialog();
      }
    });
    // The start label begins selected, to match the start picker that onResume opens.
    this.startTimeLabel.setBackgroundResource(R.drawable.shape_card_blue_mid);
    this.endTimeLabel.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
    this.startTimeLabel.setTextColor(getResources().getColor(R.color.white));
    this.endTimeLabel.setTextColor(getResources().getColor(R.color.black));

    this.startTimeLabel.setText(startDateStr);
    this.endTimeLabel.setText(endDateStr);

    this.okButton = this.findViewById(R.id.ok_button);
    this.okButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The result is set before finish so the caller receives it.
        setTimeData();
        finish();
      }
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Opens the start picker on every resume, not only the first one; after the first time the
    // same dialog is reused.
    this.showStartTimeDialog();
  }

  private void showStartTimeDialog() {
    // The dialog is built only once, so its initial date comes from the start fields at that
    // moment; later changes to those fields do not move it.
    if (this.startTimeDialog == null) {
      this.startTimeDialog = new DatePickerDialogV5(this);
      this.startTimeDialog.setTitle(R.string.start_time);
      this.startTimeDialog.setDialogMode(1);
      this.startTimeDialog.setInitDate(startYear, startMonth, startDay);
      this.startTimeDialog.setDeltaDay(-1);
      this.startTimeDialog.setOnTimePickListener(new DatePickerDialogV5.OnTimePickListener() {
        @Override public void onClick(List<String> timeList) {
          // A reply that is not exactly three parts is ignored and leaves the state as it was.
          if (timeList != null && timeList.size() == 3) {
            String initialStr = timeList.get(0) + "-" + timeList.get(1) + "-" + timeList.get(2);
            startYear = timeList.get(0);
            startMonth = timeList.get(1);
            startDay = timeList.get(2);

            try {
              String standardTimeStr;
              // Pads a one-digit day for display, so day "7" shows as year-month-07; the month is
              // shown as received. If the day cannot be parsed, the raw joined text is shown.
              if (Integer.parseInt(startDay) < 10) {
                standardTimeStr = startYear + "-" + startMonth + "-0" + startDay;
                startTimeLabel.setText(standardTimeStr);
              } else {
                standardTimeStr = startYear + "-" + startMonth + "-" + startDay;
                startTimeLabel.setText(standardTimeStr);
              }
            } catch (final Exception e) {
              startTimeLabel.setText(initialStr);
            }

            // Runs after the fields are stored, because checkTime reads them and may rewrite the
            // end date.
            checkTime();
          }
        }
      });
    }
    this.startTimeDialog.show();
  }

  private void showEndTimeDialog() {
    if (this.endTimeDialog == null) {
      this.endTimeDialog = new DatePickerDialogV5(this);
      this.endTimeDialog.setTitle(R.string.end_time);
      this.endTimeDialog.setDialogMode(1);
      // The initial date is read when the dialog is first built, so a clamp from checkTime before
      // that point shows up here, but a later one does not.
      this.endTimeDialog.setInitDate(endYear, endMonth, endDay);
      this.endTimeDialog.setDeltaDay(-1);
      this.endTimeDialog.setOnTimePickListener(new DatePickerDialogV5.OnTimePickListener() {
        @Override public void onClick(List<String> timeList) {
          if (timeList != null && timeList.size() == 3) {
            String initialStr = timeList.get(0) + "-" + timeList.get(1) + "-" + timeList.get(2);
            endYear = timeList.get(0);
            endMonth = timeList.get(1);
            endDay = timeList.get(2);

            try {
              // Same display padding and fallback as the start picker.
              if (Integer.parseInt(endDay) < 10) {
                String standardTimeStr = endYear + "-" + endMonth + "-0" + endDay;
                endTimeLabel.setText(standardTimeStr);
              } else {
                String standardTimeStr = endYear + "-" + endMonth + "-" + endDay;
                endTimeLabel.setText(standardTimeStr);
              }
            } catch (final Exception e) {
              endTimeLabel.setText(initialStr);
            }

            checkTime();
          }
        }
      });
    }
    this.endTimeDialog.show();
  }

  /**
   * Keeps the end date between 0 and 365 days after the start by rewriting the end fields and
   * label, and shows a toast when it does. Months are reduced by one because Calendar months count
   * from zero.
   */
  private void checkTime() {
    // If any part cannot be parsed, the whole check is skipped silently and the dates and labels
    // stay as they were.
    try {
      Calendar calendarStart = Calendar.getInstance();
      calendarStart
          .set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay));
      Calendar calendarEnd = Calendar.getInstance();
      calendarEnd.set(Integer.parseInt(endYear), Integer.parseInt(endMonth) - 1, Integer.parseInt(endDay));
      // For example, with start on day 10 and end on day 8 of the same month, the end takes the
      // start's parts and its label shows the start date.
      if (calendarStart.after(calendarEnd)) {
        endYear = startYear;
        endMonth = startMonth;
        endDay = startDay;

        String standardTimeStr;
        if (Integer.parseInt(endDay) < 10) {
          standardTimeStr = endYear + "-" + endMonth + "-0" + endDay;
        } else {
          standardTimeStr = endYear + "-" + endMonth + "-" + endDay;
        }
        endTimeLabel.setText(standardTimeStr);

        ToastUtil.showToast(this, R.string.error_start_time_after_end_time);
      } else {
        // For example, an end 400 days after the start moves back to exactly start plus 365 days;
        // the new month and day come from Calendar without zero padding.
        Calendar calendarCheck = Calendar.getInstance();
        calendarCheck
            .set(Integer.parseInt(startYear), Integer.parseInt(startMonth) - 1, Integer.parseInt(startDay));
        int queryDay = 365;
        calendarCheck.add(Calendar.DAY_OF_YEAR, queryDay);
        if (calendarCheck.before(calendarEnd)) {
          endYear = "" + calendarCheck.get(Calendar.YEAR);
          endMonth = "" + (calendarCheck.get(Calendar.MONTH) + 1);
          endDay = "" + calendarCheck.get(Calendar.DAY_OF_MONTH);

          String standardTimeStr;
          if (Integer.parseInt(endDay) < 10) {
            standardTimeStr = endYear + "-" + endMonth + "-0" + endDay;
          } else {
            standardTimeStr = endYear + "-" + endMonth + "-" + endDay;
          }
          endTimeLabel.setText(standardTimeStr);

          ToastUtil.showToast(this, R.string.time_period_limit);
        }
      }
    } catch (final Exception e) {
    }
  }

  private void initParam() {
    // Calendar.getInstance is lenient, so hour -24 rolls back to midnight of the previous day,
    // which makes both dates default to yesterday.
    this.cal.set(Calendar.HOUR_OF_DAY, -24);

    this.startYear = "" + cal.get(Calendar.YEAR);
    // Converts the zero-based month and pads it, so month index 2 gives "03"; a day of 5 likewise
    // gives "05".
    if ((cal.get(Calendar.MONTH) + 1) > 9) {
      this.startMonth = "" + (cal.get(Calendar.MONTH) + 1);
    } else {
      this.startMonth = "0" + (cal.get(Calendar.MONTH) + 1);
    }
    if (cal.get(Calendar.DAY_OF_MONTH) > 9) {
      this.startDay = "" + cal.get(Calendar.DAY_OF_MONTH);
    } else {
      this.startDay = "0" + cal.get(Calendar.DAY_OF_MONTH);
    }

    this.endYear = "" + cal.get(Calendar.YEAR);
    if ((cal.get(Calendar.MONTH) + 1) > 9) {
      this.endMonth = "" + (cal.get(Calendar.MONTH) + 1);
    } else {
      this.endMonth = "0" + (cal.get(Calendar.MONTH) + 1);
    }
    if (cal.get(Calendar.DAY_OF_MONTH) > 9) {
      this.endDay = "" + cal.get(Calendar.DAY_OF_MONTH);
    } else {
      this.endDay = "0" + cal.get(Calendar.DAY_OF_MONTH);
    }

    this.startDateStr = startYear + "-" + startMonth + "-" + startDay;
    this.endDateStr = endYear + "-" + endMonth + "-" + endDay;
  }

  private void initToolbar() {
    // Returns early if the layout has no toolbar, leaving the action bar unset.
    Toolbar toolbar = this.findViewById(R.id.toolbar_actionbar);
    if (toolbar == null) {
      return;
    }
    this.setSupportActionBar(toolbar);
    // Shows the up arrow, which onSupportNavigateUp handles, and clears the title.
    this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    this.getSupportActionBar().setTitle("");
  }

  @Override public boolean onSupportNavigateUp() {
    // Up navigation reports a cancel to the caller, the same as the back key, and sends no dates.
    this.setResult(HomeFragment.RESULT_CUSTOM_TIME_CANCEL);
    this.finish();
    return true;
  }

  @Override public void onBackPressed() {
    // The result is set before super because super finishes the activity.
    this.setResult(HomeFragment.RESULT_CUSTOM_TIME_CANCEL);
    super.onBackPressed();
  }

  private void setTimeData() {
    // Dates are joined as stored, so their padding depends on whether they came from initParam, a
    // pick or a clamp.
    String startTime = startYear + "-" + startMonth + "-" + startDay;
    String endTime = endYear + "-" + endMonth + "-" + endDay;
    Intent intent = new Intent();
    // Only this path returns dates, and it sends them with RESULT_CUSTOM_TIME_OK.
    intent.putExtra("start_time", startTime);
    intent.putExtra("end_time", endTime);
    this.setResult(HomeFragment.RESULT_CUSTOM_TIME_OK, intent);
  }
}
