/*
 * Shows a fixed grid of five metric cards (cost, clicks, PV, CTR and average price) built from one
 * GetDataInfoRes, with one card highlighted as selected. onBindViewHolder picks a bind method by
 * position. Each bind method fills the title, then the main value and, unless detail mode is on, a
 * percent comparison with an up or down arrow; the card is then recolored for its selected state.
 * Tapping a card stores its position in selected, redraws every card and reports the index to the
 * listener. Both setData and setParam must be called before values appear, and no setter refreshes
 * the views itself.
 */
package com.evrovan.bizdev.jordan.ui.widget.datachart;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;

public class DataGridAdapter extends RecyclerView.Adapter<DataGridAdapter.DataItemHolder> {

    /**
     * Each constant is both an adapter position and the index passed to GridSelectListener;
     * getItemCount's fixed 5 covers exactly these five.
     */
    public static final int INDEX_COST = 0;
    public static final int INDEX_HIT = 1;
    public static final int INDEX_PV = 2;
    public static final int INDEX_CTR = 3;
    public static final int INDEX_AVG_PRICE = 4;

    private final Context mContext;

    private GetDataInfoRes mData;
    private GetDataInfoParam mParam;
    /**
     * Position of the highlighted card, cost by default. It is not range checked, so a value
     * outside 0 to 4 leaves every card gray.
     */
    private int selected = 0;
    private GridSelectListener listener;
    /**
     * When true, every bind method hides the comparison row and arrow instead of filling them.
     */
    private boolean detailMode = false;

    public interface GridSelectListener {
        void onGridSelected(int index);
    }

    public DataGridAdapter(Context context){
        mContext = context;
    }

    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the colors to change.
     */
    public void setSelected(int selected){
        this.selected = selected;
    }

    public int getSelected(){
        return selected;
    }

    public void setParam(GetDataInfoParam param){
        mParam = param;
    }

    /**
     * Like the other setters, this only stores the value; bound cards keep their old text until
     * the adapter is notified.
     */
    public void setData(GetDataInfoRes data){
        mData = data;
    }

    public void setListener(GridSelectListener listener){
        this.listener = listener;
    }

    public void setDetailMode(boolean isDetail){
        this.detailMode = isDetail;
    }


    @Override
    public DataGridAdapter.DataItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_data_grid_v1, parent, false);
        return new DataItemHolder(view);
    }

    @Override
    public void onBindViewHolder(DataItemHolder holder, final int position) {
        // Restored on every bind because hideSubContent sets these to GONE, and a recycled holder
        // would otherwise stay collapsed after detail mode is switched off.
        holder.gridMinorTitle.setVisibility(View.VISIBLE);
        holder.gridMinorData.setVisibility(View.VISIBLE);
        if(position == INDEX_COST){
            bindCostData(holder);
        }else if(position == INDEX_HIT){
            bindClickData(holder);
        }else if (position == INDEX_PV){
            bindPVData(holder);
        }else if (position == INDEX_CTR){
            bindCTRData(holder);
        }else if(position == INDEX_AVG_PRICE){
            bindPriceData(holder);
        }

        // Runs after the bind method, so selectHolder or unSelectHolder sets the arrow image again
        // from holder.arrowType and applies the text colors.
        if(selected == position){
            holder.itemView.setBackgroundResource(R.drawable.shape_card_blue_mid);
            holder.selectHolder();
        }else{
            holder.itemView.setBackgroundResource(R.drawable.shape_card_gray_mid);
            holder.unSelectHolder();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time, which holds because the five items never
                // move. Redrawing the whole grid turns the previously selected card gray before
                // the listener is told.
                selected = position;
                notifyDataSetChanged();
                if(listener != null){
                    listener.onGridSelected(position);
                }
            }
        });
    }

    private void bindCostData(DataItemHolder holder){
        holder.gridTitle.setText(R.string.title_xiaohao);
        // The title is set before this check, so cards show their labels even before data and
        // params arrive.
        if(mData == null || mParam == null){
            return;
        }
        String costStr = String.format(mContext.getString(R.string.cost_data_format), mData.cost);
        holder.gridData.setText(costStr);
        if(detailMode){
            holder.hideSubContent();
        }else{
            // Today, this month and custom ranges get no comparison: the minor text shows
            // data_empty and the arrow is made INVISIBLE, which keeps its space. Other date types
            // show the raw comparison value followed by "%".
            if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY
                    || mParam.dateType == GetDataInfoParam.DATETYPE_THIS_MONTH
                    || mParam.dateType == GetDataInfoParam.DATETYPE_CUSTOM){
                holder.gridMinorData.setText(R.string.data_empty);
                holder.gridArrow.setVisibility(View.INVISIBLE);
            }else {
                String todayCompareStr = mData.costToday2Before + "%";
                holder.gridMinorData.setText(todayCompareStr);
                holder.gridArrow.setVisibility(View.VISIBLE);
            }

            // The direction is still computed when the arrow is hidden, so arrowType is always set
            // on this path. A value of exactly 0 counts as up and gives arrowType 1.
            if(mData.costToday2Before < 0){
                if(selected == INDEX_COST){
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
                }
                holder.arrowType = -1;
            }else{
                if(selected == INDEX_COST){
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
                }
                holder.arrowType = 1;
            }
        }
    }

    private void bindClickData(DataItemHolder holder){
        holder.gridTitle.setText(R.string.title_dianji);
        if(mData == null || mParam == null){
            return;
        }
        // The (int) cast drops any fractional part, and concatenating with "" turns the number
        // into text.
        String clickStr = (int)mData.click + "";
        holder.gridData.setText(clickStr);
        if(detailMode){
            holder.hideSubContent();
        }else{
            if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY
                    || mParam.dateType == GetDataInfoParam.DATETYPE_THIS_MONTH
                    || mParam.dateType == GetDataInfoParam.DATETYPE_CUSTOM){
                holder.gridMinorData.setText(R.string.data_empty);
                holder.gridArrow.setVisibility(View.INVISIBLE);
            }else {
                String todayCompareStr = mData.clickToday2Before + "%";
                holder.gridMinorData.setText(todayCompareStr);
                holder.gridArrow.setVisibility(View.VISIBLE);
            }
            if(mData.clickToday2Before < 0){
                if(selected == INDEX_HIT){
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
                }
                holder.arrowType = -1;
            }else{
                if(selected == INDEX_HIT){
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
                }
                holder.arrowType = 1;
            }
        }
    }

    private void bindPVData(DataItemHolder holder){
        holder.gridTitle.setText(R.string.title_pv);
        if(mData == null || mParam == null){
            return;
        }
        String pvStr = (int)mData.pv + "";
        holder.gridData.setText(pvStr);

        // For today only, the PV number just set is replaced by data_empty; the comparison
        // handling below is unchanged.
        if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY){
            holder.gridData.setText(R.string.data_empty);
        }

        if(detailMode){
            holder.hideSubContent();
        }else{
            if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY
                    || mParam.dateType == GetDataInfoParam.DATETYPE_THIS_MONTH
                    || mParam.dateType == GetDataInfoParam.DATETYPE_CUSTOM){
                holder.gridMinorData.setText(R.string.data_empty);
                holder.gridArrow.setVisibility(View.INVISIBLE);
            }else {
                String todayCompareStr = mData.pvToday2Before + "%";
                holder.gridMinorData.setText(todayCompareStr);
                holder.gridArrow.setVisibility(View.VISIBLE);
            }

            if(mData.pvToday2Before < 0){
                if(selected == INDEX_PV){
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
                }
                holder.arrowType = -1;
            }else{
                if(selected == INDEX_PV){
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
                }
                holder.arrowType = 1;
            }
        }

    }

    private void bindCTRData(DataItemHolder holder){
        holder.gridTitle.setText(R.string.title_ctr);
        if(mData == null || mParam == null){
            return;
        }
        // The CTR value is formatted through getCtrStr, which has a fallback for formatting
        // errors.
        holder.gridData.setText(getCtrStr());

        // As with PV, today's main value is replaced by data_empty.
        if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY){
            holder.gridData.setText(R.string.data_empty);
        }

        if(detailMode){
            holder.hideSubContent();
        }else{
            if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY
                    || mParam.dateType == GetDataInfoParam.DATETYPE_THIS_MONTH
                    || mParam.dateType == GetDataInfoParam.DATETYPE_CUSTOM){
                holder.gridMinorData.setText(R.string.data_empty);
                holder.gridArrow.setVisibility(View.INVISIBLE);
            }else {
                String todayCompareStr = mData.ctrToday2Before + "%";
                holder.gridMinorData.setText(todayCompareStr);
                holder.gridArrow.setVisibility(View.VISIBLE);
            }

            if(mData.ctrToday2Before < 0){
                if(selected == INDEX_CTR){
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
                }
                holder.arrowType = -1;
            }else{
                if(selected == INDEX_CTR){
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
                }
                holder.arrowType = 1;
            }
        }
    }

    /**
     * Formats ctr with the plan_item_ctr_format pattern and appends "%". If String.format throws,
     * for example because the pattern does not fit ctr's type, it falls back to the truncated
     * integer, so a ctr of 2.5 becomes "2%". mData must be non-null, which bindCTRData checks
     * before calling.
     */
    private String getCtrStr(){
        String ctrStr;
        try{
            ctrStr = String.format(mContext.getString(R.string.plan_item_ctr_format), mData.ctr) + "%";
        }catch (Exception e){
            ctrStr = (int)mData.ctr + "%";
        }
        return ctrStr;
    }

    private void bindPriceData(DataItemHolder holder){
        holder.gridTitle.setText(R.string.title_avg_price);
        if(mData == null || mParam == null){
            return;
        }
        // The average price reuses the cost money format, so both cards show amounts the same way.
        String costStr = String.format(mContext.getString(R.string.cost_data_format), mData.price);
        holder.gridData.setText(costStr);

        if(detailMode){
            holder.hideSubContent();
        }else{
            if(mParam.dateType == GetDataInfoParam.DATETYPE_TODAY
                    || mParam.dateType == GetDataInfoParam.DATETYPE_THIS_MONTH
                    || mParam.dateType == GetDataInfoParam.DATETYPE_CUSTOM){
                holder.gridMinorData.setText(R.string.data_empty);
                holder.gridArrow.setVisibility(View.INVISIBLE);
            }else {
                String todayCompareStr = mData.priceToday2Before + "%";
                holder.gridMinorData.setText(todayCompareStr);
                holder.gridArrow.setVisibility(View.VISIBLE);
            }

            if(mData.priceToday2Before < 0){
                if(selected == INDEX_AVG_PRICE){
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
                }
                holder.arrowType = -1;
            }else{
                if(selected == INDEX_AVG_PRICE){
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
                }else{
                    holder.gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
                }
                holder.arrowType = 1;
            }
        }
    }

    @Override
    public int getItemCount() {
        // This count must match the five INDEX constants; a larger count would bind cards that get
        // neither a title nor data.
        return 5;
    }


    /**
     * Caches the card's views. arrowType remembers the arrow direction chosen by the last bind, so
     * the select and unselect methods can pick the matching color variant.
     */
    public static class DataItemHolder extends RecyclerView.ViewHolder{
        TextView gridTitle, gridData, gridMinorTitle, gridMinorData;
        ImageView gridArrow;
        /**
         * 1 means up and -1 means down. A holder keeps its previous value when a bind returns
         * early on missing data.
         */
        int arrowType = 1;

        public DataItemHolder(View itemView) {
            super(itemView);
            gridTitle = itemView.findViewById(R.id.grid_title);
            gridData = itemView.findViewById(R.id.grid_data);
            gridMinorTitle = itemView.findViewById(R.id.grid_minor_title);
            gridMinorData = itemView.findViewById(R.id.grid_minor_data);
            gridArrow = itemView.findViewById(R.id.grid_arrow);
        }

        /**
         * Selected look: white text and the blue variant of the current arrow direction.
         */
        private void selectHolder(){
            gridTitle.setTextColor(Color.WHITE);
            gridData.setTextColor(Color.WHITE);
            gridMinorTitle.setTextColor(Color.WHITE);
            gridMinorData.setTextColor(Color.WHITE);
            if(arrowType > 0){
                gridArrow.setImageResource(R.drawable.arrow_up_in_blue);
            }else {
                gridArrow.setImageResource(R.drawable.arrow_down_in_blue);
            }
        }
        /**
         * Unselected look: gray text and the gray arrow variant.
         */
        private void unSelectHolder(){
            gridTitle.setTextColor(Color.GRAY);
            gridData.setTextColor(Color.GRAY);
            gridMinorTitle.setTextColor(Color.GRAY);
            gridMinorData.setTextColor(Color.GRAY);
            if(arrowType > 0){
                gridArrow.setImageResource(R.drawable.arrow_up_in_gray);
            }else {
                gridArrow.setImageResource(R.drawable.arrow_down_in_gray);
            }
        }

        /**
         * GONE also removes the space these views take up. onBindViewHolder restores only the two
         * minor texts; the arrow is shown again only by a bind method running outside detail mode.
         */
        public void hideSubContent(){
            gridMinorTitle.setVisibility(View.GONE);
            gridMinorData.setVisibility(View.GONE);
            gridArrow.setVisibility(View.GONE);
        }
    }


}
