/*
 * Region picker view with eight region tabs above a vertical list that is rebuilt for whichever
 * tab is tapped. A tap goes through selectedTab, which highlights the tab, looks up that region's
 * entity in RegionDB.getInstance().allRegionMap and passes it to generateRegion. generateRegion
 * fills the container with a "全部" row at index 0, then one RegionAccordion per child city. All
 * rows share one listener that routes back into onAccordionSelect. Selection lives in the
 * RegionEntity select flags, so the "全部" row is kept in step by counting those flags.
 */
package com.evrovan.bizdev.jordan.ui.widget.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class JordanRegionSelect extends FrameLayout {
    private TextView dongbeiBtn;  // 东北-
    private TextView huabeiBtn;  // 华北-
    private TextView huadongBtn; //华东-
    private TextView huazhongBtn; // 华中-
    private TextView huananBtn; // 华南-
    private TextView xibeiBtn; // 西北-
    private TextView xinanBtn; // 西南-
    private TextView qitaBtn; // 其他-

    /**
     * Holds the rows for the current tab; once generateRegion has filled it, index 0 is the "全部"
     * row, which getAllRegionAccordion and onAccordionSelect rely on.
     */
    private LinearLayout citylistContainer;

    /**
     * Id of the last tapped tab view, or -1 before any tap; used to skip rebuilding when the same
     * tab is tapped again.
     */
    private int selectTab = -1;


    public JordanRegionSelect(Context context) {
        this(context, null);
    }

    public JordanRegionSelect(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JordanRegionSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout must be inflated before any findViewById call, so that citylistContainer and
        // the tab views looked up in init exist.
        LayoutInflater.from(context).inflate(R.layout.layout_region_select, this);
        citylistContainer = findViewById(R.id.citylist_container);
        init();
    }

    private void init() {
        dongbeiBtn = findViewById(R.id.region_dongbei_btn);
        huabeiBtn = findViewById(R.id.region_huabei_btn);
        huadongBtn = findViewById(R.id.region_huadong_btn);
        huazhongBtn = findViewById(R.id.region_huazhong_btn);
        huananBtn = findViewById(R.id.region_huanan_btn);
        xibeiBtn = findViewById(R.id.region_xibei_btn);
        xinanBtn = findViewById(R.id.region_xinan_btn);
        qitaBtn = findViewById(R.id.region_qita_btn);

        // One listener serves all eight tabs; the tapped view's id decides the region.
        View.OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedTab(v.getId());
            }
        };

        dongbeiBtn.setOnClickListener(listener);
        huabeiBtn.setOnClickListener(listener);
        huadongBtn.setOnClickListener(listener);
        huazhongBtn.setOnClickListener(listener);
        huananBtn.setOnClickListener(listener);
        xibeiBtn.setOnClickListener(listener);
        xinanBtn.setOnClickListener(listener);
        qitaBtn.setOnClickListener(listener);
    }


    //选择哪个标签
    public void selectedTab(int tabId) {
        // A repeated tap on the current tab returns early, keeping the built rows and their expand
        // state.
        if (selectTab == tabId) {
            return;
        }
        selectTab = tabId;
        highLightTab(tabId);

        // Starts from the DONGBEI entry, so an id outside the eight cases still shows that region.
        RegionEntity entity = RegionDB.getInstance().allRegionMap.get(RegionDB.DONGBEI);
        switch (tabId) {
            case R.id.region_dongbei_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.DONGBEI);
                break;
            }
            case R.id.region_huabei_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.HUABEI);
                break;
            }
            case R.id.region_huadong_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.HUADONG);
                break;
            }
            case R.id.region_huanan_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.HUANAN);
                break;
            }
            case R.id.region_huazhong_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.HUAZHONG);
                break;
            }
            case R.id.region_qita_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.QITA);
                break;
            }
            case R.id.region_xibei_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.XIBEI);
                break;
            }
            case R.id.region_xinan_btn: {
                entity = RegionDB.getInstance().allRegionMap.get(RegionDB.XINAN);
                break;
            }
        }
        // The entity is null if the map has no entry for the key; generateRegion then does
        // nothing.
        generateRegion(entity);
    }

    private void generateRegion(RegionEntity entity) {
        // On a null entity, or one with no child cities, the method returns before clearing, so
        // the previous tab's rows stay on screen.
        if (entity == null) return;
        if (entity.childCity.size() == 0) return;
        if (citylistContainer.getChildCount() > 0) {
            citylistContainer.removeAllViews();
        }
        RegionAccordion.AccordionSelectListener accordionSelectListener = new RegionAccordion.AccordionSelectListener() {
            @Override
            public void onAccordionSelect(boolean select, RegionEntity regionEntity) {
                JordanRegionSelect.this.onAccordionSelect(select, regionEntity);
            }
        };

        // Synthetic "全部" row. The id -100 is how onAccordionSelect tells it apart from real
        // cities, and since it has no children its count area stays hidden.
        RegionEntity allEntity = new RegionEntity();
        allEntity.cityid = -100;
        allEntity.cityname = "全部";
        RegionAccordion allAccordion = RegionAccordion.generate(getContext(), allEntity);
        allAccordion.setHasChildren(false);
        allAccordion.setSelectListener(accordionSelectListener);
        citylistContainer.addView(allAccordion);

        int selectNum = 0;
        int childrenSize = entity.childCity.size();
        // A city with sub-cities gets an expandable tag list; a city without them shows only its
        // title. The count of cities already flagged select decides whether "全部" is ticked below.
        for (RegionEntity regionEntity : entity.childCity) {
            if(regionEntity.select){
                selectNum ++;
            }
            RegionAccordion accordion = RegionAccordion.generate(getContext(), regionEntity);
            if (regionEntity.childCity.size() == 0) {
                accordion.setHasChildren(false);
            } else {
                accordion.setHasChildren(true);
                accordion.addChildren(regionEntity.childCity);
            }
            accordion.setSelectListener(accordionSelectListener);
            citylistContainer.addView(accordion);
        }
        // For example, 4 cities all flagged select give selectNum 4 == childrenSize 4, so "全部" is
        // ticked. selectAll does not call the listener, so onAccordionSelect is not reentered
        // here.
        if(selectNum == childrenSize){
            try {
                RegionAccordion allRegionAccordion = getAllRegionAccordion();
                if(allRegionAccordion!= null){
                    allRegionAccordion.selectAll(true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 城市选择监听器
     */
    private void onAccordionSelect(boolean select, RegionEntity regionEntity) {
        RegionAccordion allRegionAccordion;
        final int childCount = citylistContainer.getChildCount();
        // A tap on "全部" (id -100) pushes the same state to every city row from index 1 on. Those
        // selectAll calls also flip each city's child tags and do not notify back.
        if (regionEntity.cityid == -100) {
            for (int i = 1; i < childCount; i++) {
                RegionAccordion regionAccordion = (RegionAccordion) citylistContainer.getChildAt(i);
                regionAccordion.selectAll(select);
            }
        }else{
            // Any city being cleared means not everything is chosen, so "全部" is unticked.
            if(!select && citylistContainer.getChildCount() > 0){
                allRegionAccordion = getAllRegionAccordion();
                if(allRegionAccordion!=null){
                    allRegionAccordion.selectAll(false);
                }
            }

            // After a selection, this counts the city rows whose own flag is set. "全部" is ticked
            // only when that count equals childCount - 1, the row count minus "全部" itself; for
            // example, 5 rows with 4 ticked cities gives 4 == 5 - 1.
            if(select && citylistContainer.getChildCount() > 0){
                int selectNum = 0;
                for (int i = 1; i < childCount; i++) {
                    RegionAccordion regionAccordion = (RegionAccordion) citylistContainer.getChildAt(i);
                    if(regionAccordion.getRegionSelf().select){
                        selectNum ++;
                    }
                }

                if(selectNum == childCount - 1){
                    allRegionAccordion = getAllRegionAccordion();
                    if(allRegionAccordion!=null){
                        allRegionAccordion.selectAll(true);
                    }
                }
            }
        }
    }

    /**
     * Clears all eight tabs, then marks the matching one, so at most one tab shows as selected; an
     * unknown id leaves none marked.
     */
    private void highLightTab(int tabId) {
        dongbeiBtn.setSelected(false);
        huabeiBtn.setSelected(false);
        huadongBtn.setSelected(false);
        huazhongBtn.setSelected(false);
        huananBtn.setSelected(false);
        xibeiBtn.setSelected(false);
        xinanBtn.setSelected(false);
        qitaBtn.setSelected(false);

        switch (tabId) {
            case R.id.region_dongbei_btn: {
                dongbeiBtn.setSelected(true);
                break;
            }
            case R.id.region_huabei_btn: {
                huabeiBtn.setSelected(true);
                break;
            }
            case R.id.region_huadong_btn: {
                huadongBtn.setSelected(true);
                break;
            }
            case R.id.region_huanan_btn: {
                huananBtn.setSelected(true);
                break;
            }
            case R.id.region_huazhong_btn: {
                huazhongBtn.setSelected(true);
                break;
            }
            case R.id.region_qita_btn: {
                qitaBtn.setSelected(true);
                break;
            }
            case R.id.region_xibei_btn: {
                xibeiBtn.setSelected(true);
                break;
            }
            case R.id.region_xinan_btn: {
                xinanBtn.setSelected(true);
                break;
            }
        }
    }


    /**
     * Returns row 0 cast to RegionAccordion, or null when the list is empty.
     */
    private RegionAccordion getAllRegionAccordion(){
        if(citylistContainer.getChildCount() > 0){
            RegionAccordion allRegionAccordion = (RegionAccordion) citylistContainer.getChildAt(0);
            return allRegionAccordion;
        }
        return null;
    }
}
