/*
 * Custom action bar that inflates toolbar_actionbar into itself, looks up all its parts once in
 * init, and then exposes setters for a title, left and right text, left and right icons and a
 * three-part segmented button. The segment status methods each paint one segment white with black
 * text and the other two black with white text, so calling one of them marks that segment as
 * current. Setters use the looked-up views without null checks, so the layout must contain every
 * id that init reads.
 */
package com.evrovan.bizdev.jordan.ui.widget.actionbar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;

public class CustsToolbar extends LinearLayout {

    /**
     * Context kept from construction; setBackAction casts it to Activity.
     */
    Context ctx;

    private TextView mLeftTextView;
    private TextView mTitleView;
    private TextView mRightTextView;

    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private LinearLayout mToolbarClientText;
    private LinearLayout mLeftLayout;
    private LinearLayout mRightLayout;
    private TextView mMiddleButton;
    private TextView mLeftButton;
    private TextView mRightButton;

    public CustsToolbar(Context context) {
        super(context, null);
        init(context);
    }

    public CustsToolbar(Context context, AttributeSet attrs) {
        // Passes R.attr.toolbarStyle as the default style attribute, so theme values for it apply
        // when the XML gives none.
        this(context,attrs, R.attr.toolbarStyle);
    }

    public CustsToolbar(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        this.ctx = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.toolbar_actionbar, this, true);
        mLeftTextView = rootView.findViewById(R.id.toolbar_left_text);
        mLeftImageView = rootView.findViewById(R.id.toolbar_left_image);
        mLeftLayout = rootView.findViewById(R.id.toolbar_left_layout);

        mTitleView = rootView.findViewById(R.id.toolbar_middle_text);

        mToolbarClientText = rootView.findViewById(R.id.toolbar_client_text);

        mRightImageView = rootView.findViewById(R.id.toolbar_right_image);

        mRightTextView = rootView.findViewById(R.id.toolbar_right_text);
        mRightLayout = rootView.findViewById(R.id.toolbar_right_layout);

        mLeftButton=rootView.findViewById(R.id.tv_left_button);
        mMiddleButton=rootView.findViewById(R.id.tv_middle_button);
        mRightButton=rootView.findViewById(R.id.tv_right_button);
    }

    private void setBackAction() {

        // The listener goes on the whole left layout, and ctx must be an Activity, or the cast
        // throws ClassCastException on click.
        mLeftLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)ctx).finish();
            }

        });
    }


    public void setToggleButton(int visiable) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE and passes it
        // straight on.
        mToolbarClientText.setVisibility(visiable);
    }

    public void setLeftMiddleButton(OnClickListener clickListener) {

        // A null listener only makes the button unclickable; any listener set earlier stays
        // attached, and a later non-null call makes the button clickable again because
        // setOnClickListener does so.
        if (clickListener == null) {
            mLeftButton.setClickable(false);
        } else {
            mLeftButton.setOnClickListener(clickListener);
        }

    }

    public void setLeftMiddleButtonText(String text){
        mLeftButton.setText(text);
    }

    public void setMiddleButton(OnClickListener clickListener) {
        if (clickListener == null) {
            mMiddleButton.setClickable(false);
        } else {
            mMiddleButton.setOnClickListener(clickListener);
        }
    }

    /**
     * Unlike the overload above, this one takes a View visibility constant for the middle button.
     */
    public void setMiddleButton(int visibility) {
        mMiddleButton.setVisibility(visibility);
    }

    public void setMiddleButtonText(String text) {
        mMiddleButton.setText(text);
    }

    public void setRightMiddleButton(OnClickListener clickListener) {

        if (clickListener == null) {
            mRightButton.setClickable(false);
        } else {
            mRightButton.setOnClickListener(clickListener);
        }

    }

    public void setRightMiddleButtonText(String text) {
        mRightButton.setText(text);
    }

    /**
     * Marks the left segment as current: white background and black text for it, black background
     * and white text for the middle and right segments.
     */
    public void setLeftMiddleButtonStatus(){

        mLeftButton.setBackgroundResource(R.drawable.shape_label_textview_left_white);
        mLeftButton.setTextColor(getResources().getColor(R.color.black));
        mRightButton.setBackgroundResource(R.drawable.shape_label_textview_right_black);
        mRightButton.setTextColor(getResources().getColor(R.color.white));
        mMiddleButton.setBackgroundResource(R.drawable.shape_label_textview_middle_black);
        mMiddleButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Same scheme, with the right segment white.
     */
    public void setRightMiddleButtonStatus(){

        mRightButton.setBackgroundResource(R.drawable.shape_label_textview_right_white);
        mRightButton.setTextColor(getResources().getColor(R.color.black));
        mLeftButton.setBackgroundResource(R.drawable.shape_label_textview_left_black);
        mLeftButton.setTextColor(getResources().getColor(R.color.white));
        mMiddleButton.setBackgroundResource(R.drawable.shape_label_textview_middle_black);
        mMiddleButton.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Same scheme, with the middle segment white.
     */
    public void setMiddleButtonStatus(){

        mMiddleButton.setBackgroundResource(R.drawable.shape_label_textview_middle_white);
        mMiddleButton.setTextColor(getResources().getColor(R.color.black));
        mRightButton.setBackgroundResource(R.drawable.shape_label_textview_right_black);
        mRightButton.setTextColor(getResources().getColor(R.color.white));
        mLeftButton.setBackgroundResource(R.drawable.shape_label_textview_left_black);
        mLeftButton.setTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Always shows the left icon. The listener is attached to the surrounding left layout so the
     * whole area responds, and null makes that layout unclickable.
     */
    public void setLeftIcon(int iconId, OnClickListener clickListener) {
        mLeftImageView.setVisibility(View.VISIBLE);
        mLeftImageView.setImageResource(iconId);

        if (clickListener == null) {
            mLeftLayout.setClickable(false);
        } else {
            mLeftLayout.setOnClickListener(clickListener);
        }
    }

    public void setRightIcon(int iconId, OnClickListener clickListener) {
        // -1 hides the icon and leaves the right layout's listener and clickability as they were.
        if (iconId == -1) {
            mRightImageView.setVisibility(View.GONE);
        } else {
            mRightImageView.setVisibility(View.VISIBLE);
            mRightImageView.setImageResource(iconId);
            if (clickListener == null) {
                mRightLayout.setClickable(false);
            } else {
                mRightLayout.setOnClickListener(clickListener);
            }
        }

    }

    public void setRightText(CharSequence text, OnClickListener clickListener) {
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(text);
        // The listener is set as given, so null removes any earlier listener from the right text.
        mRightTextView.setOnClickListener(clickListener);
    }

    public void setRightTextColor(int color) {
        mRightTextView.setTextColor(color);
    }

    public void setRightTextViewEnable(boolean enable) {
        mRightTextView.setEnabled(enable);
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Shows the left text and sets its listener as given; null removes an earlier one.
     */
    public void setLeftText(String text, OnClickListener clickListener) {
        mLeftTextView.setVisibility(View.VISIBLE);
        mLeftTextView.setText(text);
        mLeftTextView.setOnClickListener(clickListener);
    }

    public void setRightTextSize(float size) {
        // TextView.setTextSize(float) reads the size in scaled pixels (sp).
        mRightTextView.setTextSize(size);
    }

    public void setRightLayoutVisiblity(boolean isVisiable) {
        if (isVisiable) {
            mRightLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the layout's space, unlike INVISIBLE.
            mRightLayout.setVisibility(View.GONE);
        }
    }

}
