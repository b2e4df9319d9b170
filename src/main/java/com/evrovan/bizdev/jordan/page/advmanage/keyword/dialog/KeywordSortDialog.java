/*
 * Shows a drop-down list of seven sort options, highlights the caller's current sort type, and
 * reports the tapped option's sort code through DialogListener before closing. The caller sets the
 * listener, current sort type, top padding and big-data flag before showing. onCreateView paints
 * the highlight, and onResume positions the dialog and plays the pop-in animation whose end
 * enables clicks. highLightCurrentItem and onClick hold the same option-to-code table in opposite
 * directions, so both must change together.
 */
package com.evrovan.bizdev.jordan.page.advmanage.keyword.dialog;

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
import com.evrovan.bizdev.jordan.utils.ToastUtil;

public class KeywordSortDialog extends AbstractBaseJordanDialog implements View.OnClickListener{

    /**
     * onSortTypeSelected fires only on an option tap with a listener set and big-data mode off;
     * onDismiss follows on every close.
     */
    public interface DialogListener{
        void onSortTypeSelected(int sortType);
        void onDismiss();
    }

    private LinearLayout dialogContent;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private TextView option7;

    private DialogListener listener;

    /**
     * Stays -1 unless setCurrentSortType is called, in which case option1 is highlighted.
     */
    private int currentSortType = -1;

    /**
     * When true, any tap, option or background, shows a warning toast and closes without
     * reporting.
     */
    private boolean bigDataMode = false;

    /**
     * Cleared in onCreateView and set when the pop-in animation ends; onClick ignores taps until
     * then.
     */
    private boolean openAnimFinished = false;

    private int topPadding = 0;

    public void setListener(DialogListener l){
        this.listener = l;
    }

    public void setCurrentSortType(int type){
        this.currentSortType = type;
    }

    public void setTopPadding(int padding){
        this.topPadding = padding;
    }

    public void setBigDataMode(boolean bigDataMode){
        this.bigDataMode = bigDataMode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: no title
        setStyle(1, R.style.FullScreenDialogTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogRoot = inflater.inflate(R.layout.layout_adv_sort_dialog, container, false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);
        option1 = dialogRoot.findViewById(R.id.option_1);
        option2 = dialogRoot.findViewById(R.id.option_2);
        option3 = dialogRoot.findViewById(R.id.option_3);
        option4 = dialogRoot.findViewById(R.id.option_4);
        option5 = dialogRoot.findViewById(R.id.option_5);
        option6 = dialogRoot.findViewById(R.id.option_6);
        option7 = dialogRoot.findViewById(R.id.option_7);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        option5.setOnClickListener(this);
        option6.setOnClickListener(this);
        option7.setOnClickListener(this);
        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);

        // Needs the option views just found, so it must follow the findViewById calls.
        highLightCurrentItem(currentSortType);

        openAnimFinished = false;

        return dialogRoot;
    }

    /**
     * Resets all seven labels to black, then colours the one matching sortType; for example, 4
     * highlights option3 and 9 highlights option6.
     */
    private void highLightCurrentItem(int sortType){
        option1.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option2.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option3.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option4.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option5.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option6.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option7.setTextColor(getContext().getResources().getColor(R.color.text_black));

        // unknown sort types fall back to the first option
        switch (sortType){
            case 2:
                option5.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 3:
                option4.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 4:
                option3.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 5:
                option2.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 8:
                option7.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 9:
                option6.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 21:
            default:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Positions the dialog with the top padding on each resume, before starting the pop-in
        // animation on the content panel.
        DialogUtilsV2.jordanDropDown(this, topPadding);
        Animation popInAni = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        popInAni.setAnimationListener(new Animation.AnimationListener() {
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

        dialogContent.startAnimation(popInAni);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener!=null)
            listener.onDismiss();
    }

    @Override
    public void onClick(View v) {
        // Checked first, so a tap during the opening animation neither dismisses nor reports.
        if(!openAnimFinished)
            return;

        // Without a listener any tap just closes the dialog.
        if(listener == null){
            dismiss();
            return;
        }

        // Runs before the option switch, so in big-data mode no sort code is ever reported.
        if(bigDataMode){
            ToastUtil.showJordanToast(getContext(), R.string.warn_keyword_sort_20w_limited);
            dismiss();
            return;
        }

        int checkID = v.getId();
        int sortType = -1;
        // Maps each option to its code, the reverse of highLightCurrentItem: option_3 gives 4,
        // which highlights option3 on the next open.
        switch (checkID){
            case R.id.option_1:
                sortType = 21;
                break;
            case R.id.option_2:
                sortType = 5;
                break;
            case R.id.option_3:
                sortType = 4;
                break;
            case R.id.option_4:
                sortType = 3;
                break;
            case R.id.option_5:
                sortType = 2;
                break;
            case R.id.option_6:
                sortType = 9;
                break;
            case R.id.option_7:
                sortType = 8;
                break;
            // The background closes without calling onSortTypeSelected.
            case R.id.dialog_bg:
                dismiss();
                return;
            default:
                break;
        }

        if(listener!=null){
            listener.onSortTypeSelected(sortType);
        }

        // Dismissal follows the callback, so the listener gets onSortTypeSelected before
        // onDismiss.
        dismiss();

    }
}
