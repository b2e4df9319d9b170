/*
 * Presents a drop-down multi-select filter for keyword statuses and reports the chosen status
 * codes back through DialogListener. The caller sets the listener, top padding and current status
 * list before showing. onCreate fills the view-ID/status maps, and onCreateView turns the incoming
 * statuses into selected view IDs and paints the labels. onResume positions the dialog and plays
 * the pop-in animation that unlocks clicks. Taps toggle IDs in selectedViewIDSet, and OK maps that
 * set back to status codes for the listener.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class KeywordFilterDialog extends AbstractBaseJordanDialog implements View.OnClickListener {

    /**
     * onFilterSelected is called only from the OK button, before the dialog dismisses; onDismiss
     * fires on every dismissal, so an OK tap delivers both callbacks in that order.
     */
    public interface DialogListener {
        void onFilterSelected(List<Integer> statusList);
        void onDismiss();
    }

    private View dialogRoot;
    private LinearLayout dialogContent;
    private TextView filter1;
    private TextView filter2;
    private TextView filter3;
    private TextView filter4;
    private TextView filter5;
    private TextView filter6;
    private TextView filter7;
    private TextView filter8;
    private TextView cancelButton;
    private TextView okButton;

    private DialogListener listener;

    /**
     * Stays false from onCreateView until the pop-in animation started in onResume ends; onClick
     * ignores every tap while it is false, so no button acts mid-animation.
     */
    private boolean openAnimFinished = false;

    private HashMap<Integer, TextView> idToViewMap = new HashMap<>();
    /**
     * Filled once in onCreate. filter_1 has no status code, so it is in neither status map; it
     * stands for the empty selection.
     */
    private HashMap<Integer, Integer> idToStatusMap = new HashMap<>();
    private HashMap<Integer, Integer> statusToIdMap = new HashMap<>();
    /**
     * Holds view IDs, not status codes; taps edit it and OK converts it. Being a HashSet, it
     * yields statuses in no fixed order.
     */
    private final Set<Integer> selectedViewIDSet = new HashSet<>();

    /**
     * Copy of the caller's list, read only when the view is built; changing it after onCreateView
     * does not change the shown selection.
     */
    private final List<Integer> statusList = new ArrayList<>();

    private int topPadding = 0;

    public void setListener(DialogListener l){
        this.listener = l;
    }

    public void setTopPadding(int padding){
        this.topPadding = padding;
    }

    /**
     * A null list is ignored and keeps the previous statuses; an empty list clears them, so
     * filter_1 shows as selected.
     */
    public void setStatusList(List<Integer> list){
        if(list == null)
            return;
        statusList.clear();
        statusList.addAll(list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // style 1: no title
        setStyle(1, R.style.FullScreenDialogTransparent);
        // Must run before onCreateView, whose buildSelectedSetFromParam looks statuses up in
        // statusToIdMap.
        initMap();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        dialogRoot = inflater.inflate(R.layout.layout_key_filter_dialog, container, false);
        dialogContent = dialogRoot.findViewById(R.id.dialog_content);
        filter1 = dialogRoot.findViewById(R.id.filter_1);
        filter2 = dialogRoot.findViewById(R.id.filter_2);
        filter3 = dialogRoot.findViewById(R.id.filter_3);
        filter4 = dialogRoot.findViewById(R.id.filter_4);
        filter5 = dialogRoot.findViewById(R.id.filter_5);
        filter6 = dialogRoot.findViewById(R.id.filter_6);
        filter7 = dialogRoot.findViewById(R.id.filter_7);
        filter8 = dialogRoot.findViewById(R.id.filter_8);

        idToViewMap.put(R.id.filter_1, filter1);
        idToViewMap.put(R.id.filter_2, filter2);
        idToViewMap.put(R.id.filter_3, filter3);
        idToViewMap.put(R.id.filter_4, filter4);
        idToViewMap.put(R.id.filter_5, filter5);
        idToViewMap.put(R.id.filter_6, filter6);
        idToViewMap.put(R.id.filter_7, filter7);
        idToViewMap.put(R.id.filter_8, filter8);

        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        okButton = dialogRoot.findViewById(R.id.ok_btn);

        // The content panel gets this listener too; its ID falls to the default branch of onClick,
        // so a tap on the panel does nothing instead of dismissing.
        dialogContent.setOnClickListener(this);
        filter1.setOnClickListener(this);
        filter2.setOnClickListener(this);
        filter3.setOnClickListener(this);
        filter4.setOnClickListener(this);
        filter5.setOnClickListener(this);
        filter6.setOnClickListener(this);
        filter7.setOnClickListener(this);
        filter8.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        dialogRoot.findViewById(R.id.dialog_bg).setOnClickListener(this);

        // Rebuilds the selection from statusList each time the view is created, discarding taps
        // made in an earlier view.
        buildSelectedSetFromParam();
        highLightItem();
        openAnimFinished = false;
        return dialogRoot;
    }

    private void initMap(){
        // Each entry here is mirrored in statusToIdMap below; the two maps must stay inverse
        // (filter_6 and 8, for example) so a status passed in comes back unchanged on OK.
        idToStatusMap.put(R.id.filter_2, 7);
        idToStatusMap.put(R.id.filter_3, 3);
        idToStatusMap.put(R.id.filter_4, 4);
        idToStatusMap.put(R.id.filter_5, 5);
        idToStatusMap.put(R.id.filter_6, 8);
        idToStatusMap.put(R.id.filter_7, 9);
        idToStatusMap.put(R.id.filter_8, 10);

        statusToIdMap.put(7, R.id.filter_2);
        statusToIdMap.put(3, R.id.filter_3);
        statusToIdMap.put(4, R.id.filter_4);
        statusToIdMap.put(5, R.id.filter_5);
        statusToIdMap.put(8, R.id.filter_6);
        statusToIdMap.put(9, R.id.filter_7);
        statusToIdMap.put(10, R.id.filter_8);
    }

    private void clearSelected(){
        selectedViewIDSet.clear();
    }

    private void handleItem(int viewID){
        if(selectedViewIDSet.contains(viewID)){
            selectedViewIDSet.remove(viewID);
        } else{
            selectedViewIDSet.add(viewID);
        }
    }

    /**
     * Converts each selected view ID to its status through idToStatusMap. With filter_3 and
     * filter_6 selected the list holds 3 and 8 in set iteration order; with nothing selected it is
     * empty.
     */
    private List<Integer> buildStatusList(){
        List<Integer> list = new ArrayList<>();
        if(selectedViewIDSet.size()==0){
            return list;
        }

        Iterator<Integer> iter = selectedViewIDSet.iterator();
        while(iter.hasNext()){
            Integer current = iter.next();
            list.add(idToStatusMap.get(current));
        }
        return list;
    }

    /**
     * Inverse of buildStatusList: statuses 7 and 10 select filter_2 and filter_8.
     */
    private void buildSelectedSetFromParam(){
        clearSelected();
        if(statusList.size()==0)
            return;

        Iterator<Integer> iter = statusList.iterator();
        while(iter.hasNext()){
            Integer statusNum = iter.next();
           selectedViewIDSet.add(statusToIdMap.get(statusNum));
        }
    }

    /**
     * Paints the initial state. An empty selection highlights only filter_1 and resets the rest;
     * otherwise each selected label is highlighted and the others keep their layout styling.
     */
    private void highLightItem(){
        if(selectedViewIDSet.size() == 0){
            setLabelStyle(filter1, true);
            setLabelStyle(filter2, false);
            setLabelStyle(filter3, false);
            setLabelStyle(filter4, false);
            setLabelStyle(filter5, false);
            setLabelStyle(filter6, false);
            setLabelStyle(filter7, false);
            setLabelStyle(filter8, false);
        }
        else{
            Iterator<Integer> iter = selectedViewIDSet.iterator();
            while(iter.hasNext()){
                Integer viewID = iter.next();

                if(idToViewMap.get(viewID) != null){
                    setLabelStyle(idToViewMap.get(viewID), true);
                }
                else{
                    setLabelStyle(idToViewMap.get(viewID), false);
                }
            }
        }
    }

    /**
     * Repaints after a single tap. A filter_1 tap resets every label to match the cleared set. Any
     * other tap unhighlights filter_1 and styles the tapped label by its membership after
     * handleItem's toggle: a first tap on filter_3 highlights it, a second clears it.
     */
    private void highLightItem(int checkedID){
        if(checkedID == R.id.filter_1){
            setLabelStyle(filter1, true);
            setLabelStyle(filter2, false);
            setLabelStyle(filter3, false);
            setLabelStyle(filter4, false);
            setLabelStyle(filter5, false);
            setLabelStyle(filter6, false);
            setLabelStyle(filter7, false);
            setLabelStyle(filter8, false);
        }
        else{
            setLabelStyle(filter1, false);
            if(selectedViewIDSet.contains(checkedID)){
                setLabelStyle(idToViewMap.get(checkedID), true);
            }
            else{
                setLabelStyle(idToViewMap.get(checkedID), false);
            }
        }


    }

    /**
     * Selected labels get the pale-blue card with main-blue text, unselected ones the ice-blue
     * card with black text.
     */
    private void setLabelStyle(TextView label, boolean selected){
        if(selected){
            label.setBackgroundResource(R.drawable.shape_card_paleblue_mid);
            label.setTextColor(getResources().getColor(R.color.jordan_main_blue));
        }

        else{
            label.setBackgroundResource(R.drawable.shape_card_iceblue_mid);
            label.setTextColor(getResources().getColor(R.color.black));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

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
        if(!openAnimFinished)
            return;

        int checkedID = v.getId();

        switch(checkedID){

            // The listener receives the status list before dismiss; with no listener OK only
            // closes.
            case R.id.ok_btn:
                if(listener!=null)
                    listener.onFilterSelected(buildStatusList());
                dismiss();
                break;

            case R.id.cancel_btn:
                dismiss();
                break;

            // Clears every status selection, so a following OK reports an empty list.
            case R.id.filter_1:
                clearSelected();
                highLightItem(checkedID);
                break;

            case R.id.filter_2:
            case R.id.filter_3:
            case R.id.filter_4:
            case R.id.filter_5:
            case R.id.filter_6:
            case R.id.filter_7:
            case R.id.filter_8:
                handleItem(checkedID);
                highLightItem(checkedID);
                break;

            // A tap outside the content panel closes like cancel, without reporting a selection.
            case R.id.dialog_bg:
                dismiss();
                break;

            default:
                break;
        }
    }
}
