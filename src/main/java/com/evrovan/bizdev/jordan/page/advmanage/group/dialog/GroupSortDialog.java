/*
 * A drop-down dialog lists seven sort options, highlights the current one and reports a tap on any
 * option as a sort code from 0 to 6. Callers set the listener, the current sort type and the top
 * padding before the dialog is shown, because onCreateView reads currentSortType and onResume
 * reads topPadding. Unlike the filter dialog, there is no confirm step: one tap on an option sends
 * its code and dismisses the dialog. Taps during the pop-in animation, and all taps when no
 * listener is set, are ignored.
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

public class GroupSortDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private TextView option7;

    private LinearLayout dialogContent;

    /**
     * Read only in onCreateView for the initial highlight; -1 or any value outside 0 to 6
     * highlights option_1.
     */
    private int currentSortType = -1;

    private DialogListener listener;

    /**
     * Becomes true when the pop-in animation in onResume ends and is cleared in onCreateView.
     */
    private boolean openAnimFinished = false;

    private int topPadding = 0;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before the view is created to change which option starts highlighted.
     */
    public void setCurrentSortType(int sortType) {
        this.currentSortType = sortType;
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
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View dialogView = inflater.inflate(R.layout.layout_adv_sort_dialog, container, false);

        dialogContent = dialogView.findViewById(R.id.dialog_content);

        option1 = dialogView.findViewById(R.id.option_1);
        option2 = dialogView.findViewById(R.id.option_2);
        option3 = dialogView.findViewById(R.id.option_3);
        option4 = dialogView.findViewById(R.id.option_4);
        option5 = dialogView.findViewById(R.id.option_5);
        option6 = dialogView.findViewById(R.id.option_6);
        option7 = dialogView.findViewById(R.id.option_7);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        option4.setOnClickListener(this);
        option5.setOnClickListener(this);
        option6.setOnClickListener(this);
        option7.setOnClickListener(this);

        // Only the background and the seven options get this listener, so the content panel itself
        // does not react to taps.
        dialogView.findViewById(R.id.dialog_bg).setOnClickListener(this);

        highLightCurrentItem(currentSortType);

        openAnimFinished = false;
        return dialogView;
    }

    /**
     * Sets all seven options to the plain text colour, then colours the single matching option
     * blue. For example, sortType 3 colours option_4, and -1 falls to the default branch and
     * colours option_1.
     */
    private void highLightCurrentItem(int sortType) {
        option1.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option2.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option3.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option4.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option5.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option6.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option7.setTextColor(getContext().getResources().getColor(R.color.text_black));

        switch (sortType) {
            case 0:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 1:
                option2.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 2:
                option3.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 3:
                option4.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 4:
                option5.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 5:
                option6.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 6:
                option7.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            default:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hands this dialog and topPadding to DialogUtilsV2.jordanDropDown before the content
        // animates in.
        DialogUtilsV2.jordanDropDown(this, topPadding);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is not cleared here or in onResume, so after the first animation a
                // later resume replays it without blocking taps.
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

        // Runs after every dismissal, including the one that follows onSortTypeSelected.
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (!openAnimFinished)  // 防止动画没结束就去响应事件
            return;

        // Without a listener every tap is dropped, including the background tap, so the dialog
        // cannot be closed this way.
        if (listener == null)
            return;

        // Option ids map to codes one lower than their number, for example option_5 to 4. An
        // unmatched id leaves -1, which is still reported before dismissing.
        int sortType = -1;
        switch (v.getId()) {
            case R.id.option_1:
                sortType = 0;
                break;
            case R.id.option_2:
                sortType = 1;
                break;
            case R.id.option_3:
                sortType = 2;
                break;
            case R.id.option_4:
                sortType = 3;
                break;
            case R.id.option_5:
                sortType = 4;
                break;
            case R.id.option_6:
                sortType = 5;
                break;
            case R.id.option_7:
                sortType = 6;
                break;
            // Returns straight after dismissing, so a background tap closes the dialog without
            // reporting a sort type.
            case R.id.dialog_bg:
                this.dismiss();
                return;
            default:
                break;
        }

        // onSortTypeSelected is called before dismiss(), so the listener gets the choice ahead of
        // its onDismiss callback.
        if (listener != null) {
            listener.onSortTypeSelected(sortType);
        }

        this.dismiss();
    }

    /**
     * Receives a sort code from 0 to 6, or -1 for an unmatched view, and a separate call whenever
     * the dialog closes.
     */
    public interface DialogListener {
        void onSortTypeSelected(int sortType);
        void onDismiss();
    }
}
