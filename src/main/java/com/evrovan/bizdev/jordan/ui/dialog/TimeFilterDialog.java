/*
 * Lets the user pick a date range from option rows 1, 2, 3, 5 and 6 plus a cancel row. It
 * highlights the row for the current dateType and sends the tapped row's view ID to a listener.
 * currentParam is read once in onCreateView, so setCurrentParam must come before showing. The
 * listener is one-shot: it is cleared after the first tap and on every dismiss, so each showing
 * needs setListener again before it reports anything.
 */
package com.evrovan.bizdev.jordan.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.bizdev.bizdialog.datepicker.AbstractBaseDialogFragment;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;

public class TimeFilterDialog extends AbstractBaseDialogFragment implements View.OnClickListener {

    /**
     * Gets the tapped row's view ID, not a date type constant; the caller does the translation.
     */
    public interface OnTimeClickListener {
        void onTimeClicked(int viewId);
    }

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option5;
    private TextView option6;

    private TextView cancelButton;

    private OnTimeClickListener listener;
    private GetDataInfoParam currentParam;

    public void setListener(OnTimeClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentParam(GetDataInfoParam currentParam) {
        this.currentParam = currentParam;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.layout_time_filter_dialog, container, false);
        option1 = view.findViewById(R.id.option_1);
        option2 = view.findViewById(R.id.option_2);
        option3 = view.findViewById(R.id.option_3);
        option5 = view.findViewById(R.id.option_5);
        option6 = view.findViewById(R.id.option_6);
        cancelButton = view.findViewById(R.id.cancel_btn);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);

        option5.setOnClickListener(this);
        option6.setOnClickListener(this);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Skipped when no param is set, which leaves every row in its layout colour.
        if (currentParam != null) {
            // maps the current date type to its option row
            switch (currentParam.dateType) {
                case GetDataInfoParam.DATETYPE_LAST_7_DAYS:
                    highLightItem(R.id.option_1);
                    break;
                case GetDataInfoParam.DATETYPE_TODAY:
                    highLightItem(R.id.option_2);
                    break;
                case GetDataInfoParam.DATETYPE_YESTERDAY:
                    highLightItem(R.id.option_3);
                    break;
                case GetDataInfoParam.DATETYPE_THIS_WEEK:
                    highLightItem(R.id.option_4);
                    break;
                case GetDataInfoParam.DATETYPE_THIS_MONTH:
                    highLightItem(R.id.option_5);
                    break;
                case GetDataInfoParam.DATETYPE_CUSTOM:
                    highLightItem(R.id.option_6);
                    break;
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Clearing the listener before dismiss means a second tap that arrives before the dialog
        // closes finds it null and is ignored. The caller therefore gets at most one onTimeClicked
        // per showing.
        if (listener != null) {
            listener.onTimeClicked(v.getId());
            listener = null;
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.listener = null;
    }

    /**
     * Paints all five bound rows black, then the row with the matching ID blue. An ID with no case
     * here, for example R.id.cancel_btn, leaves all five black.
     */
    private void highLightItem(int position) {
        option1.setTextColor(getResources().getColor(R.color.text_black));
        option2.setTextColor(getResources().getColor(R.color.text_black));
        option3.setTextColor(getResources().getColor(R.color.text_black));

        option5.setTextColor(getResources().getColor(R.color.text_black));
        option6.setTextColor(getResources().getColor(R.color.text_black));

        switch (position) {
            case R.id.option_1:
                option1.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.option_2:
                option2.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.option_3:
                option3.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.option_5:
                option5.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.option_6:
                option6.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
        }
    }

}
