/*
 * One expandable row: a checkable title for a region and, when it has sub-cities, a count label
 * that shows or hides a flow layout of city tags. Selection state is kept in the select flags of
 * the row's own RegionEntity and of its children, and the title, tags and count text are redrawn
 * from those flags. Tapping the title selects or clears the region with all its tags and reports
 * this to the listener. Tapping tags goes through MyTagAdapter, which reports when the region
 * becomes fully selected or when any tag is cleared. Callers use generate, then setHasChildren or
 * addChildren, then setSelectListener.
 */
package com.evrovan.bizdev.jordan.ui.widget.region;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RegionAccordion extends LinearLayout {
    private LinearLayout linearRegionTitle;
    private ImageView regionCheckbox; // checkbox icon
    private TextView regionText; // 地区名字
    private LinearLayout linearRegionCount;
    private TextView regionCount; // count-text, 显示 `1/35`  或 `全部`
    private ImageView accordionArrowImg;
    private FrameLayout regionTagContainer;
    private TagFlowLayout mFlowLayout;

    private boolean hasChildren = false;
    private RegionEntity regionSelf = null;
    /**
     * A list owned by this row, but the entities in it are shared, so flag changes made here are
     * seen by anyone holding the same objects.
     */
    private final List<RegionEntity> children = new ArrayList<>();
    private AccordionSelectListener accordionSelectListener;
    private TagAdapter tagAdapter;
    /**
     * True only while initTagSelect presets tags, so that onSelected can update state without
     * notifying.
     */
    private boolean presettingTags = false;

    public interface AccordionSelectListener {
        void onAccordionSelect(boolean select, RegionEntity regionEntity);
    }

    public RegionAccordion(Context context) {
        this(context, null);
    }

    public RegionAccordion(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RegionAccordion(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_region_accordion, this, true);
        init();
    }

    /**
     * Builds a full-width, wrap-height vertical row for the entity; setRegionSelf runs here,
     * before any children are added.
     */
    public static RegionAccordion generate(Context context, RegionEntity regionEntity) {
        RegionAccordion regionAccordion = new RegionAccordion(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        regionAccordion.setOrientation(LinearLayout.VERTICAL);
        regionAccordion.setLayoutParams(layoutParams);

        regionAccordion.setRegionSelf(regionEntity);

        return regionAccordion;
    }

    private void init() {
        linearRegionTitle = findViewById(R.id.linear_region_title);
        regionCheckbox = findViewById(R.id.region_checkbox);
        regionText = findViewById(R.id.region_text);

        linearRegionCount = findViewById(R.id.linear_region_count);
        regionCount = findViewById(R.id.region_count);
        accordionArrowImg = findViewById(R.id.accordion_arrow_img);
        regionTagContainer = findViewById(R.id.region_tag_container);
        mFlowLayout = findViewById(R.id.id_flowlayout);

        linearRegionTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title's selected state is treated as current; the tap inverts it for the
                // title and every tag, then reports the new state with this row's entity.
                boolean currentSelectState = linearRegionTitle.isSelected();

                selectAll(!currentSelectState);
                if (accordionSelectListener != null) {
                    accordionSelectListener.onAccordionSelect(!currentSelectState, regionSelf);
                }
            }
        });

        linearRegionCount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows without children never expand; otherwise the tag container and the arrow
                // icon toggle together.
                if (!hasChildren) return;
                if (regionTagContainer.getVisibility() == VISIBLE) {
                    regionTagContainer.setVisibility(GONE);
                    accordionArrowImg.setImageResource(R.drawable.svg_arrow_down);
                } else {
                    regionTagContainer.setVisibility(VISIBLE);
                    accordionArrowImg.setImageResource(R.drawable.svg_arrow_up);
                }
            }
        });
        // Rows start collapsed.
        regionTagContainer.setVisibility(GONE);
    }


    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        if (hasChildren) {
            linearRegionCount.setVisibility(VISIBLE);
        } else {
            linearRegionCount.setVisibility(GONE);
        }
    }

    public RegionEntity getRegionSelf() {
        return regionSelf;
    }

    public void setRegionSelf(RegionEntity regionSelf) {
        // A null entity is ignored and the previous one stays. An entity already flagged select
        // ticks the title at once; with no children yet the tag loop covers nothing, and
        // addChildren later restores tag selection from the child flags.
        if (regionSelf == null) return;
        this.regionSelf = regionSelf;
        regionText.setText(this.regionSelf.cityname);
        if (this.regionSelf.select) {
            selectAll(true);
        }
    }

    public void addChildren(List<RegionEntity> children) {
        if (children == null) return;

        // Replaces any earlier children, rebuilds the tags, presets the selected ones and then
        // shows the count area.
        this.children.clear();
        this.children.addAll(children);

        mFlowLayout.setAdapter(new MyTagAdapter(this.children));
        initTagSelect();
        changeCountText();
        this.setHasChildren(true);
    }

    public void setSelectListener(AccordionSelectListener listener) {
        this.accordionSelectListener = listener;
    }

    /**
     * Does not call the listener, so callers that need to report must do it themselves; this lets
     * JordanRegionSelect call it without reentering its own handler.
     */
    public void selectAll(boolean select) {
        titleSelect(select);
        tagSelectAll(select);
        changeCountText();
    }

    // title是否选中
    private void titleSelect(boolean select) {
        regionCheckbox.setSelected(select);
        linearRegionTitle.setSelected(select);
        // Needs regionSelf to be set, as generate does through setRegionSelf.
        this.regionSelf.select = select;
    }

    // 设置所有tag的状态
    private void tagSelectAll(boolean select) {
        for (RegionEntity child : children) {
            child.select = select;
        }
        // A new adapter recreates every tag view unselected; only when selecting are the tags
        // marked again.
        mFlowLayout.setAdapter(new MyTagAdapter(children));
        if (select) {
            initTagSelect();
        }
    }

    private void notifyListener(boolean select) {
        if (accordionSelectListener != null) {
            accordionSelectListener.onAccordionSelect(select, regionSelf);
        }
    }

    private int getChildrenSelectCount() {
        int num = 0;
        for (RegionEntity regionEntity : children) {
            if (regionEntity.select) {
                num++;
            }
        }
        return num;
    }

    // 初始化 标签选中 状态
    private void initTagSelect() {
        // Collects the indices of children flagged select and hands them to the flow layout's
        // current adapter, so an adapter must already be set.
        Set<Integer> selectPos = new HashSet<>();
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i).select) {
                selectPos.add(i);
            }
        }
        // The flow layout calls onSelected for each preset tag, and those calls must not notify.
        presettingTags = true;
        try {
            mFlowLayout.getAdapter().setSelectedList(selectPos);
        } finally {
            presettingTags = false;
        }
    }

    class MyTagAdapter extends TagAdapter<RegionEntity> {

        MyTagAdapter(List<RegionEntity> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, RegionEntity regionEntity) {
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_region_tag, mFlowLayout, false);
            textView.setText(regionEntity.cityname);
            return textView;
        }

        /**
         * Marks the child and, when this makes every child selected, also ticks the title; during
         * presetting the listener is not told. For example, with 2 of 3 already selected,
         * selecting the third gives 3 == 3.
         */
        @Override
        public void onSelected(int position, View view) {
            try{
                RegionEntity regionEntity = children.get(position);
                regionEntity.select = true;

                int childrenSelectNum = getChildrenSelectCount();
                int childrenSize = children.size();

                if(childrenSelectNum == childrenSize){
                    titleSelect(true);
                    changeCountText();
                    if (!presettingTags) {
                        notifyListener(true);
                    }
                }else{
                    changeCountText();
                }

                if(view instanceof TextView){
                    ((TextView)view).setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void unSelected(int position, View view) {
            try{
                // Clearing any one tag also unticks the title and always reports false, so the
                // parent can untick "全部".
                RegionEntity regionEntity = children.get(position);
                regionEntity.select = false;
                titleSelect(false);
                changeCountText();
                notifyListener(false);

                if(view instanceof TextView){
                    ((TextView)view).setTextColor(getContext().getResources().getColor(R.color.black));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    // 某个标签状态变化时, 修改count-text,  显示 `1/35`  或 `全部`
    private void changeCountText() {
        // For example, 1 of 35 selected shows "1/35"; all selected, or no children at all, shows
        // the R.string.all text.
        try {
            int selectNum = 0;
            for (RegionEntity regionEntity : children) {
                if(regionEntity.select){
                    selectNum ++;
                }
            }
            if(selectNum == children.size()){
                regionCount.setText(R.string.all);
            }else{
                String text = selectNum + "/" + children.size();
                regionCount.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
