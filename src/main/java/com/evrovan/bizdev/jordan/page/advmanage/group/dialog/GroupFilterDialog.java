/*
 * A drop-down dialog offers three filter choices and reports the chosen one when OK is pressed.
 * Callers set the listener, the initial filter type and the top padding before the dialog is
 * shown, because onCreateView reads filterType and onResume reads topPadding. onCreateView wires
 * every clickable view to this class's onClick and highlights the item for the current type.
 * Tapping a filter only updates the highlight and the local filterType, and OK passes that value
 * to the listener. Each dismissal, from OK, cancel or the background, ends in the listener's
 * onDismiss.
 */
package com.evrovan.bizdev.jordan.page.advmanage.group.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;

public class GroupFilterDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    private View dialogRoot;

    private LinearLayout dialogContent;
    private TextView filter1;
    private TextView filter2;
    private TextView filter3;

    private TextView okButton;
    private TextView cancelButton;

    private DialogListener listener;

    /**
     * Set true only when the pop-in animation ends; onClick ignores taps until then.
     */
    private boolean openAnimFinished = false;

    /**
     * Filter code kept in step with the highlighted item: -1 for filter_1, 0 for filter_2, 1 for
     * filter_3.
     */
    private int filterType = -1;
    private int topPadding = 0;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Read in onCreateView, so it only affects the highlight if it is set before the view is
     * created; values other than -1, 0 and 1 highlight filter_1.
     */
    public void setFilterType(int filerType) {
        this.filterType = filerType;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept as a field because getItemById later looks up clicked items inside this root.
        dialogRoot = inflater.inflate(R.layout.layout_group_filter_dialog, container, false);

        dialogContent = dialogRoot.findViewById(R.id.dialog_content);

        filter1 = dialogRoot.findViewById(R.id.filter_1);
        filter2 = dialogRoot.findViewById(R.id.filter_2);
        filter3 = dialogRoot.findViewById(R.id.filter_3);

        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        okButton = dialogRoot.findViewById(R.id.ok_btn);

        // Clicks on the content panel reach onClick's default branch and do nothing.
        dialogContent.setOnClickListener(this);

        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        filter3.setOnClickListener(this);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);

        // Every item is reset to the plain style first so that only the item for filterType ends
        // up highlighted.
        filter1.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter1.setTextColor(getResources().getColor(R.color.black));

        filter2.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter2.setTextColor(getResources().getColor(R.color.black));

        filter3.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter3.setTextColor(getResources().getColor(R.color.black));

        getItemByType(filterType).setBackgroundResource(R.drawable.shape_card_paleblue_mid);
        getItemByType(filterType).setTextColor(getResources().getColor(R.color.jordan_main_blue));

        // Cleared on every view creation so a recreated view blocks taps until its own animation
        // finishes.
        openAnimFinished = false;
        return dialogRoot;
    }

    /**
     * Reverses getItemByType, so the value sent on OK matches the highlighted item; any other id
     * falls back to -1.
     */
    private void setFilterTypeById(int id) {
        switch (id) {
            case R.id.filter_1:
                filterType = -1;
                break;
            case R.id.filter_2:
                filterType = 0;
                break;
            case R.id.filter_3:
                filterType = 1;
                break;
            default:
                filterType = -1;
                break;
        }
    }

    private TextView getItemById(int id) {
        return (TextView) dialogRoot.findViewById(id);
    }

    /**
     * Unknown types fall back to filter1, the same item that type -1 selects.
     */
    private TextView getItemByType(int type) {
        switch (type) {
            case -1:
                return filter1;
            case 0:
                return filter2;
            case 1:
                return filter3;
            default:
                return filter1;
        }
    }

    /**
     * Restyles all three items as plain and then restyles the item with this id as selected, so
     * exactly one looks chosen.
     */
    private void highLightItem(int id) {
        filter1.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter1.setTextColor(getResources().getColor(R.color.black));

        filter2.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter2.setTextColor(getResources().getColor(R.color.black));

        filter3.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
        filter3.setTextColor(getResources().getColor(R.color.black));

        getItemById(id).setBackgroundResource(R.drawable.shape_card_paleblue_mid);
        getItemById(id).setTextColor(getResources().getColor(R.color.jordan_main_blue));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hands this dialog and topPadding to DialogUtilsV2.jordanDropDown before the content
        // animates in.
        DialogUtilsV2.jordanDropDown(this, topPadding);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);

        // The flag is only reset in onCreateView, so a later resume replays the animation without
        // blocking clicks again.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                openAnimFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dialogContent.startAnimation(animation);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Runs after every dismissal path, so a listener sees onDismiss even when no filter was
        // reported.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (!openAnimFinished)  // 防止动画没结束就去响应事件
            return;

        switch (v.getId()) {
            case R.id.dialog_bg:
                this.dismiss();
                break;
            case R.id.cancel_btn:
                this.dismiss();
                break;
            // onFilterSelected is called before dismiss(), so the listener gets the choice ahead
            // of its onDismiss callback.
            case R.id.ok_btn:
                if (listener != null) {
                    listener.onFilterSelected(filterType);
                }
                this.dismiss();
                break;
            case R.id.filter_1:
            case R.id.filter_2:
            case R.id.filter_3:
            case R.id.filter_4:
            case R.id.filter_5:
            case R.id.filter_6:
            case R.id.filter_7:
            case R.id.filter_8:
                // The highlight is updated before filterType, and both come from the same id, so
                // they stay in step.
                highLightItem(v.getId());
                setFilterTypeById(v.getId());
                break;
            default:
                break;
        }
    }

    /**
     * Receives the -1, 0 or 1 filter code on OK and a separate call whenever the dialog closes.
     */
    public interface DialogListener {
        void onFilterSelected(int filerType);
        void onDismiss();
    }
}
