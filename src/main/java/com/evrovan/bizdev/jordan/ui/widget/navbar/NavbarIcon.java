/*
 * A single navbar cell that inflates a layout holding an image, a title and a badge into itself,
 * and sets each of them. Selecting the cell marks the image as selected and switches the title
 * between a blue and a black color resource. The static factory gives the cell an equal-width slot
 * in a horizontal row.
 */
package com.evrovan.bizdev.jordan.ui.widget.navbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class NavbarIcon extends LinearLayout {
    private ImageView iconImage;
    private TextView iconTitle;
    private TextView badgetText ;

    public NavbarIcon(Context context) {
        this(context, null);
    }

    public NavbarIcon(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_navbar_icon, this);
        iconImage = findViewById(R.id.icon_image);
        iconTitle = findViewById(R.id.icon_title);
        badgetText= findViewById(R.id.badge_text);
    }

    public void setIconImageRes(int resId){
        iconImage.setImageResource(resId);
    }

    public void setIconTitleRes(int resId){
        iconTitle.setText(resId);
    }

    public String getIconName(){
        return iconTitle.getText().toString();
    }

    public void setIconTitleColor( int resId){
        iconTitle.setTextColor(resId);
    }

    /**
     * Does not call super, so the cell's own selected flag is never changed; only the image's flag
     * and the title color change.
     */
    @Override
    public void setSelected(boolean isSeleted) {
        iconImage.setSelected(isSeleted);
        if(isSeleted) {
            iconTitle.setTextColor(getContext().getResources().getColor(R.color.jordan_main_blue));
        }else{
            iconTitle.setTextColor(getContext().getResources().getColor(R.color.black));
        }
    }

    /**
     * Reads the image's flag because the setSelected override above never updates this view's own
     * selected state.
     */
    public boolean getSelected(){
        return iconImage.isSelected();
    }

    /**
     * Width 0 with weight 1 means the parent LinearLayout divides its width among all such icons,
     * so three icons each get a third.
     */
    public static NavbarIcon generateIcon(Context ctx, int titleResId, int imageResId){
        NavbarIcon icon = new NavbarIcon(ctx);
        icon.setIconTitleRes(titleResId);
        icon.setIconImageRes(imageResId);
        //w/h
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
        params.gravity=Gravity.CENTER;
        icon.setLayoutParams(params);
        return icon;
    }

    /**
     * The text is set even when hidden; GONE takes the badge out of the layout instead of leaving
     * an empty gap.
     */
    public void  setBadgetText(String text,boolean visible){
        badgetText.setText(text);
        if(visible){
            badgetText.setVisibility(VISIBLE);
        }else{
            badgetText.setVisibility(GONE);
        }
    }
}
