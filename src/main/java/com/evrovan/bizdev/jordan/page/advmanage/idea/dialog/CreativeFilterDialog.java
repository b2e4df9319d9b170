/*
 * Drop-down dialog that lets the user pick one of six creative filters and reports the choice when
 * OK is pressed. The caller sets the listener, the initial filter type and the top padding before
 * showing it. The initial type is highlighted in onCreateView, and the padding positions the
 * window in onResume. The six items map to filter types -1 through 4. Clicks are ignored until the
 * pop-in animation ends, and the listener gets onDismiss whenever the dialog closes.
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

public class CreativeFilterDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    public interface DialogListener {
        void onFilterSelected(int filterType);

        void onDismiss();
    }

    private DialogListener listener;

    private View dialogRoot;

    private LinearLayout dialogContent;

    /**
     * Reset to false each time the view is created and set true when the pop-in animation ends;
     * onClick drops every click before then.
     */
    private boolean openAnimFinished = false;

    private TextView filter1;

    private TextView filter2;

    private TextView filter3;

    private TextView filter4;

    private TextView filter5;

    private TextView filter6;

    private TextView cancelButton;

    private TextView okButton;

    /**
     * -1 stands for the filter_1 choice and is also the fallback for unknown ids.
     */
    private int filterType = -1;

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

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dialogRoot = inflater.inflate(R.layout.layout_creative_filter_dialog,container,false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);
        filter1 = dialogRoot.findViewById(R.id.filter_1);
        filter2 = dialogRoot.findViewById(R.id.filter_2);
        filter3 = dialogRoot.findViewById(R.id.filter_3);
        filter4 = dialogRoot.findViewById(R.id.filter_4);
        filter5 = dialogRoot.findViewById(R.id.filter_5);
        filter6 = dialogRoot.findViewById(R.id.filter_6);
        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        okButton = dialogRoot.findViewById(R.id.ok_button);

        // Taps on the panel itself reach onClick's no-op default branch.
        dialogContent.setOnClickListener(this);
        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        filter3.setOnClickListener(this);
        filter4.setOnClickListener(this);
        filter5.setOnClickListener(this);
        filter6.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        View dialogBg = dialogRoot.findViewById(R.id.dialog_bg);
        dialogBg.setOnClickListener(this);

        // Must run after the six item views are found, because it styles them.
        highLightItemByType(filterType);

        openAnimFinished = false;
        return dialogRoot;
    }

    /**
     * Maps filter_1..filter_6 to -1..4, the inverse of getItemByType; the two must change
     * together.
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
            case R.id.filter_4:
                filterType = 2;
                break;
            case R.id.filter_5:
                filterType = 3;
                break;
            case R.id.filter_6:
                filterType = 4;
                break;
            default:
                filterType = -1;
                break;
        }
    }

    private TextView getItemById(int id) {
        return dialogRoot.findViewById(id);
    }

    /**
     * Unknown types fall back to filter_1, so type 7, for example, highlights the first item.
     */
    private TextView getItemByType(int type) {
        switch (type) {
            case -1:
                return filter1;
            case 0:
                return filter2;
            case 1:
                return filter3;
            case 2:
                return filter4;
            case 3:
                return filter5;
            case 4:
                return filter6;
            default:
                return filter1;
        }
    }

    /**
     * Clears all six items and then highlights one by view id; used for clicks, while
     * highLightItemByType sets the initial state.
     */
    private void highLightItem(int itemId) {
        setLabelStyle(filter1,false);
        setLabelStyle(filter2,false);
        setLabelStyle(filter3,false);
        setLabelStyle(filter4,false);
        setLabelStyle(filter5,false);
        setLabelStyle(filter6,false);
        TextView targetView = getItemById(itemId);
        setLabelStyle(targetView,true);
    }

    private void highLightItemByType(int type) {
        setLabelStyle(filter1,false);
        setLabelStyle(filter2,false);
        setLabelStyle(filter3,false);
        setLabelStyle(filter4,false);
        setLabelStyle(filter5,false);
        setLabelStyle(filter6,false);
        TextView targetView = getItemByType(type);
        setLabelStyle(targetView,true);
    }

    /**
     * Selected means a pale-blue background with blue text; unselected means ice-blue with black
     * text.
     */
    private void setLabelStyle(TextView textView, boolean selected) {
        if(selected) {
            textView.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            textView.setTextColor(getResources().getColor(R.color.jordan_main_blue));
        } else {
            textView.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            textView.setTextColor(getResources().getColor(R.color.black));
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
        // Swallows every tap during the opening animation, including OK, cancel and the
        // background.
        if(!openAnimFinished) {
            return;
        }
        int viewId = v.getId();
        switch (viewId) {
            case R.id.filter_1:
            case R.id.filter_2:
            case R.id.filter_3:
            case R.id.filter_4:
            case R.id.filter_5:
            case R.id.filter_6:
                highLightItem(viewId);
                // The highlight changes at once, but the type is only reported on OK; cancel or a
                // background tap discards it.
                setFilterTypeById(viewId);
                break;
            case R.id.cancel_btn:
                this.dismiss();
                break;
            case R.id.ok_button:
                if(listener != null) {
                    // Called before dismiss(), so the listener sees the selection before its
                    // onDismiss.
                    listener.onFilterSelected(filterType);
                }
                this.dismiss();
                break;
            case R.id.dialog_bg:
                this.dismiss();
                break;
            default:
                //nothing
        }
    }
}
