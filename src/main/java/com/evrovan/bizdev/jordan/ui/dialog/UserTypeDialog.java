/*
 * Offers two user types, customer and agency, as option rows with a cancel row. It highlights the
 * row for the type given to setCurrentUserType and passes the tapped row's view ID to a listener
 * before dismissing. The current type defaults to UserCons.USER_TYPE_CUSTOMER and is read once
 * while the view is built, so it must be set before showing.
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
import com.evrovan.bizdev.jordan.common.constant.UserCons;

public class UserTypeDialog extends AbstractBaseDialogFragment implements View.OnClickListener {
    /**
     * Receives R.id.option_1 or R.id.option_2, not a UserCons value; the caller maps the ID to a
     * type.
     */
    public interface UserTypeClickListener {
        void onUserTypeClicked(int viewId);
    }

    private TextView option1;
    private TextView option2;

    private TextView cancelButton;

    private UserTypeClickListener listener;

    private int currentUserType = UserCons.USER_TYPE_CUSTOMER;

    public void setListener(UserTypeClickListener listener) {
        this.listener = listener;
    }

    public void setCurrentUserType(int currentUserType) {
        this.currentUserType = currentUserType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View view = layoutInflater.inflate(R.layout.layout_user_type_dialog, container, false);
        option1 = view.findViewById(R.id.option_1);
        option2 = view.findViewById(R.id.option_2);
        cancelButton = view.findViewById(R.id.cancel_btn);
        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Customer maps to option 1 and agency to option 2. Any other value skips highLightItem,
        // so both rows keep their layout colour.
        switch (currentUserType) {
            case UserCons.USER_TYPE_CUSTOMER:
                highLightItem(R.id.option_1);
                break;
            case UserCons.USER_TYPE_AGENCY:
                highLightItem(R.id.option_2);
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap is ignored and the dialog stays open.
        if (listener != null) {
            listener.onUserTypeClicked(v.getId());
            dismiss();
        }
    }


    /**
     * Resets both rows to black and colours the matching one blue; any other ID leaves both black.
     */
    private void highLightItem(int position) {
        option1.setTextColor(getResources().getColor(R.color.text_black));
        option2.setTextColor(getResources().getColor(R.color.text_black));


        switch (position) {
            case R.id.option_1:
                option1.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
            case R.id.option_2:
                option2.setTextColor(getResources().getColor(R.color.jordan_main_blue));
                break;
        }
    }

}
