/*
 * Shows a drop-down panel of three filter choices that the caller positions with topPadding and
 * preselects with setFilterType. Tapping a choice highlights it and records filterType as 300, 301
 * or 302. OK sends that value to the listener, and OK, cancel or a background tap dismisses the
 * panel. Every click is ignored until the pop-in animation started in onResume has finished. Each
 * dismissal is also reported to the listener.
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

import java.util.HashMap;
import java.util.Map;

public class DenyWordFilterDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    private View dialogRoot;
    private LinearLayout dialogContent;
    private TextView filter1;
    private TextView filter2;
    private TextView filter3;
    private TextView cancelButton;
    private TextView okButton;
    private DialogListener listener;
    /**
     * Keys are the resource ids as decimal strings, and highLightItem compares against that same
     * string form. The map is filled in onCreateView and emptied in onDestroyView, so it only
     * holds the views of the current view tree.
     */
    private final HashMap<String, TextView> filterMap = new HashMap<>();
    private boolean openAnimFinished = false;
    private int topPadding = 0;
    /**
     * The initial -1 has no matching case, so the first filter is highlighted. The field still
     * stays -1 until a choice is tapped, so pressing OK straight away sends -1 or whatever
     * setFilterType supplied.
     */
    private int filterType = -1;

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    public void setFilterType(int type){
        this.filterType = type;
    }

    public void setTopPadding(int topPadding) {
        this.topPadding = topPadding;
    }

    public interface DialogListener {
        void onDismiss();

        void onFilterSelected(int filterType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogTransparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogRoot = inflater.inflate(R.layout.layout_deny_word_filter_dialog, container, false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);

        filter1 = dialogRoot.findViewById(R.id.filter_1);
        filter2 = dialogRoot.findViewById(R.id.filter_2);
        filter3 = dialogRoot.findViewById(R.id.filter_3);

        filterMap.put(String.valueOf(R.id.filter_1), filter1);
        filterMap.put(String.valueOf(R.id.filter_2), filter2);
        filterMap.put(String.valueOf(R.id.filter_3), filter3);

        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        okButton = dialogRoot.findViewById(R.id.ok_btn);

        // The panel gets this listener too, but its id matches no case in onClick, so taps on it
        // do nothing.
        dialogContent.setOnClickListener(this);
        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        filter3.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);
        // Runs after filterMap is filled; called earlier, the loop would find no entries and
        // nothing would be styled.
        highLightItem(getIdByType(filterType));

        // Cleared on every view creation so clicks stay blocked until this view's animation ends.
        openAnimFinished = false;
        return dialogRoot;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        filterMap.clear();
    }

    /**
     * Ids with no match fall back to 300, the same fallback the lookup methods use.
     */
    private void setFilterTypeById(int id) {
        switch (id) {
            case R.id.filter_1:
                filterType = 300;
                break;
            case R.id.filter_2:
                filterType = 301;
                break;
            case R.id.filter_3:
                filterType = 302;
                break;
            default:
                filterType = 300;
                break;
        }
    }

    private TextView getItemById(int id) {
        return dialogRoot.findViewById(id);
    }

    private TextView getItemByType(int type) {
        switch (type) {
            case 300:
                return filter1;
            case 301:
                return filter2;
            case 302:
                return filter3;
            default:
                return filter1;
        }
    }

    private int getIdByType(int type) {
        switch (type) {
            case 300:
                return R.id.filter_1;
            case 301:
                return R.id.filter_2;
            case 302:
                return R.id.filter_3;
            default:
                return R.id.filter_1;
        }
    }

    /**
     * Walks every entry, giving the matching one the selected background and blue text and every
     * other one the plain style. An id that matches no key leaves all three unselected.
     */
    private void highLightItem(int idToSelect) {
        final String id = "" + idToSelect;

        for (Map.Entry<String, TextView> item : filterMap.entrySet()) {
            if (id.equals(item.getKey())) {
                // on select
                item.getValue().setBackgroundResource(R.drawable.shape_card_paleblue_mid);
                item.getValue().setTextColor(getResources().getColor(R.color.jordan_main_blue));

            } else {
                // on not select
                item.getValue().setBackgroundResource(R.drawable.shape_card_iceblue_mid);
                item.getValue().setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Positioning runs on every resume using the padding set beforehand, and then the pop-in
        // animation starts.
        DialogUtilsV2.jordanDropDown(this, topPadding);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Until this fires, onClick returns at once, so taps made during the animation are
                // dropped rather than queued.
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
        // Without this guard, a tap during the pop-in could dismiss or pick a filter before the
        // panel is fully shown.
        if (!openAnimFinished) {
            return;
        }

        int id = view.getId();
        switch (id) {
            case R.id.dialog_bg:
                dismiss();
                break;
            case R.id.cancel_btn:
                dismiss();
                break;
            case R.id.ok_btn:
                if (listener != null) {
                    listener.onFilterSelected(filterType);
                }
                dismiss();
                break;
            case R.id.filter_1:
            case R.id.filter_2:
            case R.id.filter_3:
                // Only the highlight and filterType change here; the listener hears nothing until
                // OK is pressed.
                highLightItem(id);
                setFilterTypeById(id);
                break;
        }
    }

}
