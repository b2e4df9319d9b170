/*
 * Presents three device options and a cancel row, and marks the option that matches the caller's
 * current filter. A tap on an option sends that row's view ID to a listener and then closes the
 * dialog. Cancel only dismisses. onCreateView reads currentParam once to choose the highlight, so
 * setCurrentParam and setListener belong before the dialog is shown.
 */
package com.evrovan.bizdev.jordan.ui.dialog;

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

public class DeviceFilterDialog extends AbstractBaseDialogFragment implements View.OnClickListener {
    /**
     * Receives the raw view ID of the tapped row (R.id.option_1 to R.id.option_3), not a device
     * type, so the caller maps IDs back to types itself.
     */
    public interface OnDeviceClickListener {
        void onDeviceClicked(int viewId);
    }

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView cancelButton;

    private OnDeviceClickListener listener;
    /**
     * Read only while the view is built; setting it after onCreateView does not change the
     * highlight.
     */
    private GetDataInfoParam currentParam;

    public void setListener(OnDeviceClickListener listener) {
        this.listener = listener;
    }


    public void setCurrentParam(GetDataInfoParam currentParam) {
        this.currentParam = currentParam;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.layout_device_filter_dialog, container, false);
        option1 = view.findViewById(R.id.option_1);
        option2 = view.findViewById(R.id.option_2);
        option3 = view.findViewById(R.id.option_3);
        cancelButton = view.findViewById(R.id.cancel_btn);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no param set, every option keeps its layout colour. deviceType "all", "mb" and "pc"
        // map to options 1, 2 and 3; any other string matches no case and nothing is highlighted.
        if (currentParam != null) {
            switch (currentParam.deviceType) {
                case "all":
                    highLightItem(R.id.option_1);
                    break;
                case "mb":
                    highLightItem(R.id.option_2);
                    break;
                case "pc":
                    highLightItem(R.id.option_3);
                    break;
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored and the dialog stays open; with one, the listener
        // runs before dismiss.
        if (listener != null) {
            listener.onDeviceClicked(v.getId());
            dismiss();
        }
    }


    /**
     * Resets all three options to black, then colours the one whose view ID matches in blue; an ID
     * with no case, such as R.id.cancel_btn, leaves all three black.
     */
    private void highLightItem(int position) {
        option1.setTextColor(getResources().getColor(R.color.text_black));
        option2.setTextColor(getResources().getColor(R.color.text_black));
        option3.setTextColor(getResources().getColor(R.color.text_black));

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
        }
    }

}
