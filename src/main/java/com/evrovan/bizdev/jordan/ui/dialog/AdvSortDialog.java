/*
 * Drop-down dialog offering seven plan sort orders. The caller sets the current sort type, a top
 * padding and a listener. onCreateView colours the matching option blue, and a tap on an option
 * reports its sort type to the listener and dismisses the dialog. Taps are ignored until the
 * pop-in animation started in onResume has ended, and onDismiss forwards every dismissal to the
 * listener.
 */
package com.evrovan.bizdev.jordan.ui.dialog;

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
import com.evrovan.bizdev.jordan.common.constant.PlanCons;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;

public class AdvSortDialog extends AbstractBaseJordanDialog implements View.OnClickListener {
    private LinearLayout dialogContent;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private TextView option7;

    public interface DialogListener {
        void onSortTypeSelected(int sortType);

        void onDismiss();
    }

    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * -1 means no type has been set; highLightCurrentItem's default branch then highlights option
     * 1, the same as ORDER_CREATE_TIME.
     */
    private int currentSortType = -1;

    public void setCurrentSortType(int currentSortType) {
        this.currentSortType = currentSortType;
    }
    /**
     * Reset in onCreateView and set only when the open animation ends, so onClick ignores early
     * taps.
     */
    private boolean openAnimFinished = false;
    private int topPadding = 0;
    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate because the style must be in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_adv_sort_dialog, container, false);


        dialogContent = root.findViewById(R.id.dialog_content);
        option1 = root.findViewById(R.id.option_1);
        option2 = root.findViewById(R.id.option_2);
        option3 = root.findViewById(R.id.option_3);
        option4 = root.findViewById(R.id.option_4);
        option5 = root.findViewById(R.id.option_5);
        option6 = root.findViewById(R.id.option_6);
        option7 = root.findViewById(R.id.option_7);


        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        option5.setOnClickListener(this);
        option6.setOnClickListener(this);
        option7.setOnClickListener(this);
        root.findViewById(R.id.dialog_bg).setOnClickListener(this);


        // Needs the option views found above, so it must stay after the findViewById calls.
        highLightCurrentItem(currentSortType);

        openAnimFinished = false;
        return root;
    }

    private void highLightCurrentItem(int sortType) {
        // All seven options are reset to black first so that only one ends up blue.
        option1.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option2.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option3.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option4.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option5.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option6.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option7.setTextColor(getContext().getResources().getColor(R.color.text_black));
        // Options are not in constant order: options 4 and 5 are the HIT orders high-to-low then
        // low-to-high, and options 6 and 7 the JUNJIA orders high-to-low then low-to-high,
        // matching the mapping in onClick.
        switch(sortType) {
            case PlanCons.ORDER_CREATE_TIME:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_COST_HIGH_LOW:
                option2.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_COST_LOW_HIGH:
                option3.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_JUNJIA_LOW_HIGH:
                option7.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_JUNJIA_HIGH_LOW:
                option6.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_HIT_LOW_HIGH:
                option5.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case PlanCons.ORDER_HIT_HIGH_LOW:
                option4.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            default:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied on every resume with the padding the caller set, before the content animation
        // starts.
        DialogUtilsV2.jordanDropDown(this, topPadding);

        Animation openAnim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        openAnim.setAnimationListener(new Animation.AnimationListener() {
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

        dialogContent.startAnimation(openAnim);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (!openAnimFinished) {
            return ;
        }
        // With no listener every tap returns here, so neither the options nor the background close
        // the dialog.
        if (listener == null) {
            return;
        }
        int id = v.getId();
        // -1 marks a tap that chose no option, such as a tap on the background.
        int sortType = -1;
        switch(id) {
            case R.id.option_1:
                sortType = PlanCons.ORDER_CREATE_TIME;
                break;
            case R.id.option_2:
                sortType = PlanCons.ORDER_COST_HIGH_LOW;
                break;
            case R.id.option_3:
                sortType = PlanCons.ORDER_COST_LOW_HIGH;
                break;
            case R.id.option_4:
                sortType = PlanCons.ORDER_HIT_HIGH_LOW;
                break;
            case R.id.option_5:
                sortType = PlanCons.ORDER_HIT_LOW_HIGH;
                break;
            case R.id.option_6:
                sortType = PlanCons.ORDER_JUNJIA_HIGH_LOW;
                break;
            case R.id.option_7:
                sortType = PlanCons.ORDER_JUNJIA_LOW_HIGH;
                break;
            case R.id.dialog_bg:
                this.dismiss();
                break;
        }
        // Only values of zero or more are reported; a background tap leaves -1 and just dismisses.
        // For example, option 2 sends ORDER_COST_HIGH_LOW and then closes the dialog.
        if (sortType >= 0 && listener != null) {
            listener.onSortTypeSelected(sortType);
        }
        // Every tap that gets this far closes the dialog, and onDismiss then notifies the
        // listener.
        this.dismiss();
    }


}
