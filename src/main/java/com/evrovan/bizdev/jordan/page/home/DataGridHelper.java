/*
 * Drives two side-by-side summary cards, one for cost and one for clicks, that share the same
 * child view ids. selectedLeft and selectedRight swap which card gets the blue background, white
 * text and blue arrows, while updateGridData fills in the values, percentages and arrow
 * directions. The arrow directions and the selected index are kept in fields, so each method can
 * pick the matching drawable whichever of them ran last.
 */
package com.evrovan.bizdev.jordan.page.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoParam;
import com.evrovan.bizdev.jordan.model.jordan.GetDataInfoRes;

public class DataGridHelper {
    /**
     * These two constants are only compared with each other, so any two distinct values would do.
     */
    private static final int ARROW_DOWN = 0x14;
    private static final int ARROW_UP = 0x15;

    private View gridCost;
    private View gridHit;

    private Context context;
    private TextView costTitle;
    private TextView costTitle2;
    private TextView costText;
    private TextView costHuanBi;
    private ImageView costArrow;
    private TextView hitTitle;
    private TextView hitTitle2;
    private TextView hitText;
    private TextView hitHuanBi;
    private ImageView hitArrow;

    /**
     * Set by the last updateGridData so a selection change can redraw each arrow in the other
     * color without the data; both start as down until data arrives.
     */
    private int costArrowDir = ARROW_DOWN;
    private int hitArrowDir = ARROW_DOWN;
    /**
     * 0 means the cost card is selected and 1 the click card; updateGridData reads it to choose
     * blue or gray arrows. No card background is set until one of the select methods is called.
     */
    private int selectedIndex = 0;

    public DataGridHelper(View gridCost, View gridHit) {
        this.gridCost = gridCost;
        this.gridHit = gridHit;

        context = gridCost.getContext();

        // Both cards use the same ids, so each lookup is scoped to its own card view; looking up
        // through the wrong parent would bind the other card's widgets.
        costTitle = gridCost.findViewById(R.id.textView6);
        costTitle2 = gridCost.findViewById(R.id.textView8);
        costText = gridCost.findViewById(R.id.textView10);
        costHuanBi = gridCost.findViewById(R.id.huanbi_text);
        costArrow = gridCost.findViewById(R.id.imageView4);

        hitTitle = gridHit.findViewById(R.id.textView6);
        hitTitle2 = gridHit.findViewById(R.id.textView8);
        hitText = gridHit.findViewById(R.id.textView10);
        hitHuanBi = gridHit.findViewById(R.id.huanbi_text);
        hitArrow = gridHit.findViewById(R.id.imageView4);
    }

    /**
     * 标记第一个网格（消费）选中
     */
    public void selectedLeft() {
        // Stored before redrawing so a later updateGridData draws the cost arrow in blue and the
        // click arrow in gray.
        selectedIndex = 0;

        gridCost.setBackgroundResource(R.drawable.shape_card_blue_mid);
        gridHit.setBackgroundResource(R.drawable.shape_card_gray_mid);

        // 选中后的文本颜色
        costTitle.setTextColor(context.getResources().getColor(R.color.white));
        costTitle2.setTextColor(context.getResources().getColor(R.color.white));
        costText.setTextColor(context.getResources().getColor(R.color.white));
        costHuanBi.setTextColor(context.getResources().getColor(R.color.white));

        hitTitle.setTextColor(context.getResources().getColor(R.color.black));
        hitTitle2.setTextColor(context.getResources().getColor(R.color.black));
        hitText.setTextColor(context.getResources().getColor(R.color.black));
        hitHuanBi.setTextColor(context.getResources().getColor(R.color.black));

        // 选中后的环比方向箭头
        if (costArrowDir == ARROW_DOWN) {
            costArrow.setImageResource(R.drawable.arrow_down_in_blue);
        } else {
            costArrow.setImageResource(R.drawable.arrow_up_in_blue);
        }

        if (hitArrowDir == ARROW_DOWN) {
            hitArrow.setImageResource(R.drawable.arrow_down_in_gray);
        } else {
            hitArrow.setImageResource(R.drawable.arrow_up_in_gray);
        }
    }

    /**
     * 标记第二个网格（点击）选中
     */
    public void selectedRight() {
        // Stored so a later updateGridData draws the click arrow in blue and the cost arrow in
        // gray.
        selectedIndex = 1;

        gridCost.setBackgroundResource(R.drawable.shape_card_gray_mid);
        gridHit.setBackgroundResource(R.drawable.shape_card_blue_mid);

        costTitle.setTextColor(context.getResources().getColor(R.color.black));
        costTitle2.setTextColor(context.getResources().getColor(R.color.black));
        costText.setTextColor(context.getResources().getColor(R.color.black));
        costHuanBi.setTextColor(context.getResources().getColor(R.color.black));

        hitTitle.setTextColor(context.getResources().getColor(R.color.white));
        hitTitle2.setTextColor(context.getResources().getColor(R.color.white));
        hitText.setTextColor(context.getResources().getColor(R.color.white));
        hitHuanBi.setTextColor(context.getResources().getColor(R.color.white));

        // 选中后的环比方向箭头
        if (costArrowDir == ARROW_DOWN) {
            costArrow.setImageResource(R.drawable.arrow_down_in_gray);
        } else {
            costArrow.setImageResource(R.drawable.arrow_up_in_gray);
        }

        if (hitArrowDir == ARROW_DOWN) {
            hitArrow.setImageResource(R.drawable.arrow_down_in_blue);
        } else {
            hitArrow.setImageResource(R.drawable.arrow_up_in_blue);
        }
    }

    public void updateGridData(GetDataInfoRes dataInfoRes, GetDataInfoParam param) {
        // The amount is formatted through the cost_data_format string resource, so its number
        // style is set in resources.
        String costValueText = String.format(context.getString(R.string.cost_data_format), dataInfoRes.cost);
        costText.setText(costValueText);

        // The int cast drops any fractional part, so a click value of 12.7 shows as "12".
        String clickValueText = "" + ((int) dataInfoRes.click);
        hitText.setText(clickValueText);

        // 显示环比
        if (param.dateType != GetDataInfoParam.DATETYPE_TODAY && param.dateType != GetDataInfoParam.DATETYPE_THIS_MONTH && param.dateType != GetDataInfoParam.DATETYPE_CUSTOM) {
            String costHuanBiText = dataInfoRes.costToday2Before + "%";
            costHuanBi.setText(costHuanBiText);
            String clickHuanBiText = dataInfoRes.clickToday2Before + "%";
            hitHuanBi.setText(clickHuanBiText);
            costArrow.setVisibility(View.VISIBLE);
            hitArrow.setVisibility(View.VISIBLE);
        } else { // 一天，30天区间，静态数据，不显示环比数据
            costHuanBi.setText(R.string.data_empty);
            hitHuanBi.setText(R.string.data_empty);
            costArrow.setVisibility(View.INVISIBLE);
            hitArrow.setVisibility(View.INVISIBLE);
        }

        // 环比方向箭头
        // 消费
        if (dataInfoRes.costToday2Before < 0) {
            if (selectedIndex == 0) {
                costArrow.setImageResource(R.drawable.arrow_down_in_blue);
            } else {
                costArrow.setImageResource(R.drawable.arrow_down_in_gray);
            }
            costArrowDir = ARROW_DOWN;
            // 环比数据-1%（绿色）
            costHuanBi.setTextColor(context.getResources()
                    .getColor(R.color.data_positive));
        } else {
            if (selectedIndex == 0) {
                costArrow.setImageResource(R.drawable.arrow_up_in_blue);
            } else {
                costArrow.setImageResource(R.drawable.arrow_up_in_gray);
            }
            costArrowDir = ARROW_UP;
            // 环比数据or变化金额（红色）
            costHuanBi.setTextColor(context.getResources()
                    .getColor(R.color.data_negative));
        }

        // 点击
        if (dataInfoRes.clickToday2Before < 0) {
            // Same rule as for cost, but with the blue and gray choice mirrored: the click arrow
            // is blue only when selectedIndex is 1.
            if (selectedIndex == 0) {
                hitArrow.setImageResource(R.drawable.arrow_down_in_gray);
            } else {
                hitArrow.setImageResource(R.drawable.arrow_down_in_blue);
            }
            hitArrowDir = ARROW_DOWN;
            // 环比数据-1%（绿色）
            hitHuanBi.setTextColor(context.getResources()
                    .getColor(R.color.data_positive));
        } else {
            if (selectedIndex == 0) {
                hitArrow.setImageResource(R.drawable.arrow_up_in_gray);
            } else {
                hitArrow.setImageResource(R.drawable.arrow_up_in_blue);
            }
            hitArrowDir = ARROW_UP;
            // 环比数据or变化金额（红色）
            hitHuanBi.setTextColor(context.getResources()
                    .getColor(R.color.data_negative));
        }
    }
}
