/*
 * Drop-down dialog listing seven sort options; tapping one reports its sort type and closes the
 * dialog. The options run in reverse of the type numbers, from option_1 as type 6 down to option_7
 * as type 0, both when highlighting and in onClick. As in the filter dialog, clicks are ignored
 * until the pop-in animation finishes, and the listener gets onDismiss on every dismissal.
 */
package com.evrovan.bizdev.jordan.page.advmanage.idea.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.utils.DialogUtilsV2;

public class CreativeSortDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    public interface DialogListener {
        void onSortTypeSelected(int sortType);
        void onDismiss();
    }

    private LinearLayout dialogContent;

    private DialogListener listener;

    private TextView option1;
    private TextView option2;
    private TextView option3;
    private TextView option4;
    private TextView option5;
    private TextView option6;
    private TextView option7;

    /**
     * Values outside 0..6, including the default -1, highlight option_1.
     */
    private int currentSortType = -1;

    private boolean openAnimFinished = false;

    /**
     * Passed to DialogUtilsV2.jordanDropDown in onResume.
     */
    private int topPadding = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A full-screen transparent style lets dialog_bg fill the window, so tapping it dismisses
        // the dialog.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }

    public void setListener(DialogListener listener){
        this.listener = listener;
    }

    public void setCurrentSortType(int sortType) {
        this.currentSortType = sortType;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept only locally; the options and the panel are held in fields.
        View dialogRoot = inflater.inflate(R.layout.layout_adv_sort_dialog,container,false);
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
        View dialogBg = dialogRoot.findViewById(R.id.dialog_bg);
        dialogBg.setOnClickListener(this);

        // Must run after the option views are found, because it colours them.
        highLightCurrentItem(currentSortType);

        openAnimFinished = false;

        return dialogRoot;
    }

    /**
     * Resets all seven options to black, then colours the current one blue; for example, type 2
     * highlights option_5.
     */
    private void highLightCurrentItem(int sortType) {
        option1.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option2.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option3.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option4.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option5.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option6.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option7.setTextColor(getContext().getResources().getColor(R.color.text_black));
        // The reversed mapping here must stay in step with the one in onClick.
        switch (sortType) {
            case 0:
                option7.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 1:
                option6.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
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
            case 6:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            default:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //show window at top
        DialogUtilsV2.jordanDropDown(this,topPadding);
        //执行动画
        Animation anim = AnimationUtils.loadAnimation(getContext(),R.anim.pop_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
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
        dialogContent.startAnimation(anim);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if(!openAnimFinished) {
            return;
        }
        // With no listener set, every tap is ignored, including the background.
        if(listener == null) {
            return;
        }
        int viewId = v.getId();
        // The background closes the dialog without reporting a sort type.
        if(viewId == R.id.dialog_bg) {
            this.dismiss();
            return;
        }
        // Only the seven options and the background are registered, and the background returns
        // above, so those listeners never reach the default branch.
        int realSortType = -1;
        switch (viewId) {
            case R.id.option_1:
                realSortType = 6;
                break;
            case R.id.option_2:
                realSortType = 5;
                break;
            case R.id.option_3:
                realSortType = 4;
                break;
            case R.id.option_4:
                realSortType = 3;
                break;
            case R.id.option_5:
                realSortType = 2;
                break;
            case R.id.option_6:
                realSortType = 1;
                break;
            case R.id.option_7:
                realSortType = 0;
                break;
            default:
                //上述都没点击
                realSortType = -1;
                break;
        }
        if(listener != null){
            listener.onSortTypeSelected(realSortType);
        }
        // Every option tap closes the dialog, even when it matches the current sort type.
        this.dismiss();
    }
}
