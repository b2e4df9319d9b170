/*
 * Shows a full-screen, titleless consent dialog that cannot be cancelled. Its body wraps optional
 * caller text around five tappable document titles, and each title opens its own page through
 * BizRouter. Callers must set the listener and the start, end and button texts before the view is
 * created, because onCreateView and initAgreementText read those fields only then. Either button
 * reports the choice to the listener, if one is set, and then dismisses the dialog.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;

public class PrivacyDialog extends AbstractBaseJordanDialog implements View.OnClickListener {


    private PrivacyClickListener privacyClickListener;
    private View dialogRoot;
    private TextView okButton;
    private TextView tvAgreement;
    private TextView cancelButton;

    /**
     * Optional text placed before and after the fixed agreement sentence. A null or empty value is
     * skipped by initAgreementText, so nothing extra is appended.
     */
    private String startText;
    private String endText;
    /**
     * Label applied to the view with id cancel_btn. It is read once in onCreateView, so setting it
     * after the dialog is shown does not change the label.
     */
    private String positiveText;

    public interface PrivacyClickListener {
        void onAccept();
        void onDecline();
    }

    /**
     * The listener is optional. With none set, both buttons only dismiss the dialog.
     */
    public void setPrivacyClickListener(PrivacyClickListener privacyClickListener) {
        this.privacyClickListener = privacyClickListener;
    }

    public void setStartText(String startText) {
        this.startText = startText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setCancelable(false) blocks dismissal by back press or by a tap outside the dialog, so
        // the dialog closes only through onClick.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogDimBackground);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the DialogFragment attaches the returned view itself.
        dialogRoot = inflater.inflate(R.layout.layout_privacy_dialog, container, false);
        tvAgreement = dialogRoot.findViewById(R.id.privacy_text);
        cancelButton = dialogRoot.findViewById(R.id.cancel_btn);
        cancelButton.setText(positiveText);
        cancelButton.setOnClickListener(this);
        okButton = dialogRoot.findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        // Called last, after the views are found, because it writes into tvAgreement and reads the
        // text fields set before showing.
        initAgreementText();
        return dialogRoot;
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_btn) {
            if (privacyClickListener != null) {
                privacyClickListener.onDecline();
            }
        } else if (id == R.id.ok_btn) {
            if (privacyClickListener != null) {
                privacyClickListener.onAccept();
            }

        }
        // Dismiss runs for every click routed here. It comes after the listener callback, so the
        // callback runs while the dialog is still showing.
        dismiss();

    }

    /**
     * Builds five SpannableStrings, each fully covered by a ClickableSpan that opens one route. It
     * then assembles the body by appending plain connector text and those spans between the
     * optional start and end texts.
     */
    private void initAgreementText() {
        SpannableString serviceAgreement = new SpannableString("《搜狗营销隐私协议摘要》");
        ClickableSpan cs1 = new ClickableSpan() {  // 添加点击事件
            @Override
            public void onClick(@NonNull View widget) {
                // The route is looked up at tap time from the current activity. The five spans
                // differ only in this route and in their text.
                BizRouter.from(getActivity())
                        .to("/privacy/agreement/summary")
                        .start();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the base link styling, then removes the underline and replaces the default
                // link color with the jordan_main_blue resource.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下方的下划线
                ds.setHinting(TextPaint.HINTING_OFF);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        };
        // The span runs from index 0 to the string's length, so the whole title, brackets
        // included, is tappable. EXCLUSIVE_EXCLUSIVE keeps the span from spreading onto text
        // appended next to it.
        serviceAgreement.setSpan(cs1, 0, serviceAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //添加点击样式
        
        SpannableString serviceAgreement2 = new SpannableString("《搜狗营销手机版使用协议》");
        ClickableSpan cs2 = new ClickableSpan() {  // 添加点击事件
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(getActivity())
                        .to("/agreement/usage")
                        .start();

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下方的下划线
                ds.setHinting(TextPaint.HINTING_OFF);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        };
        serviceAgreement2.setSpan(cs2, 0, serviceAgreement2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //添加点击样式

        SpannableString privacyAgreement = new SpannableString("《搜狗营销隐私协议》");
        ClickableSpan cs3 = new ClickableSpan() {  // 添加点击事件
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(getActivity())
                        .to("/agreement/pricacy")
                        .start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下方的下划线
                ds.setHinting(TextPaint.HINTING_OFF);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        };
        privacyAgreement.setSpan(cs3, 0, privacyAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //添加点击样式
        
        SpannableString thirdShareAgreement = new SpannableString("《搜狗营销第三方信息共享清单》");
        ClickableSpan cs4 = new ClickableSpan() {  // 添加点击事件
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(getActivity())
                        .to("/agreement/thirdShare")
                        .start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下方的下划线
                ds.setHinting(TextPaint.HINTING_OFF);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        };
        thirdShareAgreement.setSpan(cs4, 0, thirdShareAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //添加点击样式
        
        SpannableString childAgreement = new SpannableString("《儿童隐私保护指引》");
        ClickableSpan cs5 = new ClickableSpan() {  // 添加点击事件
            @Override
            public void onClick(@NonNull View widget) {
                BizRouter.from(getActivity())
                        .to("/agreement/child")
                        .start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);//去除下方的下划线
                ds.setHinting(TextPaint.HINTING_OFF);
                ds.setColor(getResources().getColor(R.color.jordan_main_blue));
            }
        };
        childAgreement.setSpan(cs5, 0, childAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);   //添加点击样式

        // LinkMovementMethod is needed for the ClickableSpans to receive taps. This subclass also
        // passes a tap that no link handled to the parent's performClick, so taps on plain text
        // still reach the parent.
        tvAgreement.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                boolean consume = super.onTouchEvent(widget, buffer, event);
                // Only an unconsumed ACTION_UP is forwarded, so one tap gives one parent click
                // rather than one per touch event.
                if (!consume && event.getAction() == MotionEvent.ACTION_UP) {
                    ViewParent viewParent = widget.getParent();
                    if (viewParent instanceof ViewGroup) {
                        ViewGroup parentViewGroup = (ViewGroup) viewParent;
                        parentViewGroup.performClick();
                    }
                }
                return consume;
            }
        });
        // Cleared first so repeated calls do not stack text. Each append keeps the spans of its
        // SpannableString.
        tvAgreement.setText("");
        if(!TextUtils.isEmpty(startText)) {
            tvAgreement.append(startText);
        }
        // Resulting order is: start text, a sentence with the first title, a sentence naming the
        // other four titles with connectors between them, then end text.
        tvAgreement.append("若想快速、扼要了解我们如何收集您的信息，可参考");
        tvAgreement.append(serviceAgreement);
        tvAgreement.append("。详细信息您可阅读");
        tvAgreement.append(serviceAgreement2);
        tvAgreement.append("、");
        tvAgreement.append(privacyAgreement);
        tvAgreement.append("、");
        tvAgreement.append(thirdShareAgreement);
        tvAgreement.append("和");
        tvAgreement.append(childAgreement);
        tvAgreement.append("。");
        if(!TextUtils.isEmpty(endText)) {
            tvAgreement.append(endText);
        }


        // A transparent highlight stops the pressed title from being painted with a colored block
        // while it is touched.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        
    }

}
