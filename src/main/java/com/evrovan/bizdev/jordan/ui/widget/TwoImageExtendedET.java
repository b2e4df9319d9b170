/*
 * Compound input field that inflates a layout holding an edit text and three icons: a left icon
 * set by the caller, a right icon that empties the text, and a far-right icon that alternates
 * between two values sent to a ControlList. The constructors that take attributes read the hint,
 * hint color and password flag before init, because init applies them to the edit text. The
 * one-argument constructor skips that step, so the hint stays unset, the hint color is 0 (fully
 * transparent) and the input type is the person-name variant.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrovan.bizdev.jordan.R;

public class TwoImageExtendedET extends LinearLayout {


    private ImageView mLeftImageView;
    private ImageView mRightImageView;

    private ImageView mRightRightImageView;
    private LinearLayout mLinearLayout;
    private EditText mEditText;

    private String mHint;
    private int mHintColor;

    private boolean mPassword;

    private int mVisiable = 0;

    public TwoImageExtendedET(Context context) {
        super(context, null);
        init(context);
    }

    public TwoImageExtendedET(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageExtendedEditText, 0, 0);

        // Indexes 0, 1 and 2 of the ImageExtendedEditText styleable are read as hint, hint color
        // and password flag.
        mHint = a.getString(0);
        mPassword = a.getBoolean(2, false);

        mHintColor = a.getColor(1, getResources().getColor(R.color.app_body_text_2_inverse));
        a.recycle();

        init(context);
    }

    public TwoImageExtendedET(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageExtendedEditText, defStyleAttr, 0);

        mHint = a.getString(0);
        mPassword = a.getBoolean(2, false);

        mHintColor = a.getColor(1, getResources().getColor(R.color.app_body_text_2_inverse));
        a.recycle();

        init(context);
    }

    public void setMyController(ControlList myController) {
        this.myController = myController;
    }

    private void init(Context context) {

        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_extended_two_imageview, this, true);
        mEditText = rootView.findViewById(R.id.edittext_common);

        mEditText.setHintTextColor(mHintColor);
        if (mHint != null) {
            mEditText.setHint(mHint);
        }
        if (mPassword) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }
        mLeftImageView = rootView.findViewById(R.id.edittext_left_image);
        mRightImageView = rootView.findViewById(R.id.edittext_right_image);
        mRightRightImageView = rootView.findViewById(R.id.edittext_right_right_image);

        mRightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEditText != null) {
                    mEditText.setText("");
                }
            }

        });

        // Toggles the list between shown (0) and hidden (1) on each click
        mRightRightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {


                // mVisiable holds the next step: from 0 the click sends View.VISIBLE, which is 0,
                // and moves to 1; from 1 it sends 1 and moves back to 0. setMyController must have
                // been called first, since myController is used here without a null check.
                if (mVisiable == 0) {

                    myController.showList(View.VISIBLE);
                    mVisiable = 1;
                } else {

                    myController.showList(1);
                    mVisiable = 0;
                }

            }
        });

        mLinearLayout = rootView.findViewById(R.id.edittext_layout);
    }

    public void setLeftImageView(int resourceId) {

        if (mLeftImageView != null) {
            mLeftImageView.setImageResource(resourceId);
        }
    }

    public void setLayoutBackgroundColor(int resourceId) {

        if (mLinearLayout != null) {
            mLinearLayout.setBackgroundResource(resourceId);
        }
    }

    /**
     * The argument goes straight to EditText.setTextColor, which reads it as a color value.
     */
    public void setTextColor(int resourceId) {

        if (mEditText != null) {
            mEditText.setTextColor(resourceId);
        }
    }

    /**
     * Returns an empty string instead of null when the edit text was not found.
     */
    public String getText() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        return "";
    }

    public void setText(CharSequence text) {
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    /**
     * No null check here; length must lie between 0 and the current text length, or EditText
     * throws IndexOutOfBoundsException.
     */
    public void setSelection(int length) {
        mEditText.setSelection(length);
    }

    public interface ControlList {
        void showList(int recordVisibale);
    }

    private ControlList myController;

    /**
     * Gives callers direct access to the far-right toggle icon.
     */
    public ImageView getmRightRightImageView() {
        return mRightRightImageView;
    }
}
