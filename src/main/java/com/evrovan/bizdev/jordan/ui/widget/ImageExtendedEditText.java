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

/**
 * Edit text with a left icon and a right icon. By default the right icon clears the text.
 */
public class ImageExtendedEditText extends LinearLayout {
    private ImageView mLeftImageView;
    private ImageView mRightImageView;
    private EditText mEditText;
    private String mHint;
    private boolean mPassword;
    private LinearLayout mLinearLayout;

    /**
     * Instantiates a new Image extended edit text.
     *
     * @param context the context
     */
    public ImageExtendedEditText(Context context){
        // Without attributes, the hint stays null and password mode stays off.
        super(context, null);
        init(context);
    }

    /**
     * Instantiates a new Image extended edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ImageExtendedEditText(Context context, AttributeSet attrs){
        super(context, attrs);

        // Values are read by styleable index: 0 is the hint and 2 is the password flag. Index 1 is
        // not read here.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageExtendedEditText, 0, 0);

        mHint = a.getString(0);

        mPassword = a.getBoolean(2, false);
        a.recycle();

        init(context);
    }

    /**
     * Instantiates a new Image extended edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public ImageExtendedEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageExtendedEditText, defStyle, 0);

        mHint = a.getString(0);

        mPassword = a.getBoolean(2, false);
        a.recycle();

        init(context);
    }

    private void init(Context context){
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true adds the layout's children to this view; the returned view is this
        // layout.
        View view = inflater.inflate(R.layout.widget_extended_edittext,this, true);

        mEditText = view.findViewById(R.id.edittext_common);
        mEditText.setHintTextColor(context.getResources().getColor(R.color.app_body_text_2_inverse));
        if(mHint != null){
            mEditText.setHint(mHint);
        }

        // Password mode hides the typed characters; otherwise the person-name text variation is
        // used.
        if(mPassword){
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }

        mLeftImageView = view.findViewById(R.id.edittext_left_image);
        mRightImageView = view.findViewById(R.id.edittext_right_image);
        // setRightImageClickListener replaces this clearing behaviour.
        mRightImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mEditText!=null){
                    mEditText.setText("");
                }
            }
        });
        mLinearLayout = view.findViewById(R.id.edittext_layout);
    }

    /**
     * Sets left image view.
     *
     * @param resId the res id
     */
    public void setLeftImageView(int resId){
        if(mLeftImageView != null){
            mLeftImageView.setImageResource(resId);
        }
    }

    /**
     * Set layout background color.
     *
     * @param resId the res id
     */
    public void setLayoutBackgroundColor(int resId){
        if (mLinearLayout != null) {
            mLinearLayout.setBackgroundResource(resId);
        }
    }

    /**
     * Hide right image view.
     */
    public void hideRightImage() {
        mRightImageView.setVisibility(GONE);
    }

    /**
     * Sets text color.
     *
     * @param color the color
     */
    public void setTextColor(int color){
        if(null != mEditText){
            mEditText.setTextColor(color);
        }
    }

    /**
     * Gets text.
     *
     * @return the text
     */
    public String getText(){
        if (null != mEditText) {
            // The text is returned as a String; "" comes back only when the edit text is missing.
            return mEditText.getText().toString();
        }
        return "";
    }

    /**
     * Sets text.
     *
     * @param text the text
     */
    public void setText(CharSequence text){
        if (mEditText != null) {
            mEditText.setText(text);
        }
    }

    /**
     * Sets pass word mode.
     *
     * @param passwordMode the pass word mode
     */
    public void setPasswordMode(boolean passwordMode){
        // Turning password mode off switches to plain text input.
        if(passwordMode){
            mPassword = true;
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else{
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT);

        }
    }

    /**
     * Sets editedable.
     *
     * @param editedable the editedable
     */
    public void setEditedable(boolean editedable){
        mEditText.setEnabled(editedable);
    }

    public void setRightImageClickListener(View.OnClickListener listener) {
        mRightImageView.setOnClickListener(listener);
    }
}
