/*
 * Drop-down dialog for choosing one of six plan status filters. Before showing it, the caller sets
 * the initial filterType, the top padding and a listener. onCreateView highlights the row for that
 * type, and row taps move the highlight and update filterType through the id-to-type mapping. Only
 * the ok button reports the choice to the listener. Clicks are ignored until the pop-in animation
 * started in onResume ends, and every dismissal path reaches onDismiss, which tells the listener.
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

import java.util.HashMap;
import java.util.Map;

public class AdvFilterDialog extends AbstractBaseJordanDialog implements View.OnClickListener{
    private View dialogRoot;
    private LinearLayout dialogContent;
    /**
     * Keys are the view ids written as decimal strings, which highLightItem compares against; the
     * map is refilled in onCreateView and emptied in onDestroyView.
     */
    private final HashMap<String, TextView> filterMap = new HashMap<>();
    private TextView filter1;
    private TextView filter2;
    private TextView filter3;
    private TextView filter4;
    private TextView filter5;
    private TextView filter6;
    private TextView cancelButton;
    private TextView okButton;

    public interface DialogListener {
        void onFilterSelected(int filterType);

        void onDismiss();
    }

    private DialogListener listener;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Gate for onClick: reset to false on each view creation and set to true only when the open
     * animation ends.
     */
    private boolean openAnimFinished = false;
    private int topPadding = 0;
    /**
     * Starts at STATUS_ALL; it is overwritten by setFilterType before showing and by row taps
     * afterwards.
     */
    private int filterType = PlanCons.STATUS_ALL;

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        dialogRoot = inflater.inflate(R.layout.layout_adv_filter_dialog, container, false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);

        filter1 = dialogRoot.findViewById(R.id.filter_1);
        filter2 = dialogRoot.findViewById(R.id.filter_2);
        filter3 = dialogRoot.findViewById(R.id.filter_3);
        filter4 = dialogRoot.findViewById(R.id.filter_4);
        filter5 = dialogRoot.findViewById(R.id.filter_5);
        filter6 = dialogRoot.findViewById(R.id.filter_6);

        filterMap.put(""+R.id.filter_1, filter1);
        filterMap.put(""+R.id.filter_2, filter2);
        filterMap.put(""+R.id.filter_3, filter3);
        filterMap.put(""+R.id.filter_4, filter4);
        filterMap.put(""+R.id.filter_5, filter5);
        filterMap.put(""+R.id.filter_6, filter6);

        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        okButton = dialogRoot.findViewById(R.id.ok_btn);

        // The content panel gets this listener too; its id matches no case in onClick, so a tap on
        // it does nothing instead of reaching the background's dismiss.
        dialogContent.setOnClickListener(this);
        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        filter3.setOnClickListener(this);
        filter4.setOnClickListener(this);
        filter5.setOnClickListener(this);
        filter6.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);

        // Converts the preset type to its row id, so an unknown type highlights the first row,
        // just like STATUS_ALL.
        highLightItem(getIdByType(filterType));

        openAnimFinished = false;

        return dialogRoot;
    }

    private int getIdByType(int filterType) {
        // Inverse of setFilterTypeById; both switches must list the same six pairs, or the
        // highlighted row and the reported type disagree.
        switch (filterType) {
            case PlanCons.STATUS_ALL:
                return R.id.filter_1;
            case PlanCons.STATUS_NORMAL:
                return R.id.filter_2;
            case PlanCons.STATUS_PAUSE:
                return R.id.filter_3;
            case PlanCons.STATUS_PLAN_BUDGET_HIT:
                return R.id.filter_4;
            case PlanCons.STATUS_ACCOUNT_BUDGET_HIT:
                return R.id.filter_5;
            case PlanCons.STATUS_NOT_IN_TIME:
                return R.id.filter_6;
            default:
                return R.id.filter_1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        filterMap.clear();
    }

    private void setFilterTypeById(int id) {
        switch (id) {
            case R.id.filter_1:
                filterType = PlanCons.STATUS_ALL;
                break;
            case R.id.filter_2:
                filterType = PlanCons.STATUS_NORMAL;
                break;
            case R.id.filter_3:
                filterType = PlanCons.STATUS_PAUSE;
                break;
            case R.id.filter_4:
                filterType = PlanCons.STATUS_PLAN_BUDGET_HIT;
                break;
            case R.id.filter_5:
                filterType = PlanCons.STATUS_ACCOUNT_BUDGET_HIT;
                break;
            case R.id.filter_6:
                filterType = PlanCons.STATUS_NOT_IN_TIME;
                break;
            default:
                filterType = PlanCons.STATUS_ALL;
        }
    }

    private TextView getItemById(int id) {
        return (TextView)dialogRoot.findViewById(id);
    }

    private TextView getItemByType(int filterType) {
        switch (filterType) {
            case PlanCons.STATUS_ALL:
                return filter1;
            case PlanCons.STATUS_NORMAL:
                return filter2;
            case PlanCons.STATUS_PAUSE:
                return filter3;
            case PlanCons.STATUS_PLAN_BUDGET_HIT:
                return filter4;
            case PlanCons.STATUS_ACCOUNT_BUDGET_HIT:
                return filter5;
            case PlanCons.STATUS_NOT_IN_TIME:
                return filter6;
            default:
                return filter1;
        }
    }

    /**
     * Styles every row: the match gets the pale blue card and main blue text, and the rest get the
     * ice blue card and black text, so an id not in the map leaves all rows unselected.
     */
    private void highLightItem(int id) {
        String idStr = "" + id;
        for (Map.Entry<String, TextView> entry : filterMap.entrySet()) {
            if (idStr.equals(entry.getKey())) {
                entry.getValue().setBackgroundResource(R.drawable.shape_card_paleblue_mid);
                entry.getValue().setTextColor(getResources().getColor(R.color.jordan_main_blue));
            } else {
                entry.getValue().setBackgroundResource(R.drawable.shape_card_iceblue_mid);
                entry.getValue().setTextColor(getResources().getColor(R.color.black));
            }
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
        // Drops every tap made during the opening animation, including taps on cancel, ok and the
        // background.
        if (!openAnimFinished) {
            return;
        }
        switch (v.getId()) {
            case R.id.filter_1:
            case R.id.filter_2:
            case R.id.filter_3:
            case R.id.filter_4:
            case R.id.filter_5:
            case R.id.filter_6:
                highLightItem(v.getId());
                // Changes only the local selection; nothing reaches the listener until ok, so
                // cancel or a background tap leaves the caller's filter unchanged.
                setFilterTypeById(v.getId());
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.ok_btn:
                if (listener != null) {
                    // Called before dismiss, so the listener sees the selection ahead of its
                    // onDismiss callback.
                    listener.onFilterSelected(filterType);
                }
                dismiss();
                break;
            case R.id.dialog_bg:
                dismiss();
                break;
        }
    }
}
