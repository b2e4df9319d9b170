/*
 * Shows a drop-down list of three sort options, placed below topPadding, with the current sort
 * type drawn in blue. Tapping an option sends 200, 201 or 202 to the listener and dismisses the
 * list, and a background tap just dismisses it. Clicks are ignored until the pop-in animation from
 * onResume ends, and every dismissal is reported through the listener's onDismiss.
 */
package com.evrovan.bizdev.jordan.page.advdenyword.dialog;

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

public class DenyWordSortDialog extends AbstractBaseJordanDialog implements View.OnClickListener {
    private LinearLayout dialogContent;
    private TextView option1;
    private TextView option2;
    private TextView option3;
    private DialogListener listener;
    /**
     * -1, or any value other than 200–202, falls to the default case, which highlights the first
     * option.
     */
    private int currentSortType = -1;
    private boolean openAnimFinished = false;
    private int topPadding = 0;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setCurrentSortType(int sortType){
        this.currentSortType = sortType;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public interface DialogListener {
        void onDismiss();

        void onSortTypeSelected(int sortType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogRoot = inflater.inflate(R.layout.layout_denyword_sort_dialog, container, false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);

        option1 = dialogRoot.findViewById(R.id.option_1);
        option2 = dialogRoot.findViewById(R.id.option_2);
        option3 = dialogRoot.findViewById(R.id.option_3);

        option1.setOnClickListener(this);
        option2.setOnClickListener(this);
        option3.setOnClickListener(this);
        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);

        highLightCurrentItem(currentSortType);

        openAnimFinished = false;
        return dialogRoot;
    }

    /**
     * All three options are reset to black before one is coloured blue, so exactly one option is
     * ever highlighted.
     */
    private void highLightCurrentItem(int type) {
        option1.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option2.setTextColor(getContext().getResources().getColor(R.color.text_black));
        option3.setTextColor(getContext().getResources().getColor(R.color.text_black));
        switch (type) {
            case 200:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 201:
                option2.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            case 202:
                option3.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
            default:
                option1.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DialogUtilsV2.jordanDropDown(this, topPadding);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clicks are accepted only after this point; before it, onClick returns without
                // dismissing.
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
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onClick(View view) {
        if (!openAnimFinished) {
            return;
        }

        // With no listener attached, every click is ignored, including background taps, so the
        // list cannot be dismissed by tapping.
        if (listener == null) {
            return;
        }

        // -1 means no option matched; the list is then dismissed without a callback.
        int sortType = -1;
        int id = view.getId();
        switch (id) {
            case R.id.dialog_bg:
                dismiss();
                return;
            case R.id.option_1:
                sortType = 200;
                break;
            case R.id.option_2:
                sortType = 201;
                break;
            case R.id.option_3:
                sortType = 202;
                break;
        }

        // Picking the option that is already current still notifies the listener before
        // dismissing.
        if (sortType >= 0 && listener != null) {
            listener.onSortTypeSelected(sortType);
        }
        dismiss();
    }
}
