/*
 * Full-screen dialog that asks an advertiser to accept content-compliance rules before going on.
 * The body text mixes plain strings with two clickable spans that route to in-app pages for the
 * advertising law and for the regulation notice. Each time the checkbox changes, the OK button's
 * enabled state follows it. OK calls onAccept and then dismisses, while the close icon dismisses
 * without the callback.
 */
package com.evrovan.bizdev.jordan.page.agreement;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovan.bizdev.bizdialog.AbstractBaseJordanDialog;
import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.component.router.BizRouter;

public class ComplianceDialog extends AbstractBaseJordanDialog implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private TextView tvAgreement;
    private TextView okButton;

    private ComplianceClickListener complianceClickListener;

    public void setComplianceClickListener(ComplianceClickListener complianceClickListener) {
        this.complianceClickListener = complianceClickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window and view are built, so the
        // full-screen dimmed theme applies to them.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogDimBackground);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_compliance_dialog, container, false);
        tvAgreement = view.findViewById(R.id.privacy_text);
        okButton = view.findViewById(R.id.btn_ok);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        checkBox.setOnCheckedChangeListener(this);
        okButton.setOnClickListener(this);


        ImageView closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(this);
        initAgreementText();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Only the OK button fires onAccept, and the dialog is dismissed after the callback
        // returns. The close icon shares this handler but only dismisses.
        if (v.getId() == R.id.btn_ok) {
            if (complianceClickListener != null) {
                complianceClickListener.onAccept();
            }
        }
        dismiss();
    }


    private void initAgreementText() {

        // The span covers the whole SpannableString, so the complete bracketed title can be
        // tapped. EXCLUSIVE_EXCLUSIVE keeps the text appended around it from joining the link.
        SpannableString ss2 = new SpannableString("《广告法》");
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BizRouter.from(getActivity()).to("/agreement/law").start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.selected_text));
            }
        };

        ss2.setSpan(clickableSpan2, 0, ss2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableString ss3 = new SpannableString("《工业和信息化部关于开展纵深推进APP侵害用户权益专项整治行动的通知》");
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BizRouter.from(getActivity()).to("/agreement/regulation").start();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setHinting(0);
                ds.setColor(getResources().getColor(R.color.selected_text));
            }
        };

        ss3.setSpan(clickableSpan3, 0, ss3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what makes the ClickableSpans respond to taps. When a touch misses
        // both links, an ACTION_UP performs a click on the parent, so taps on plain text still
        // reach the container.
        tvAgreement.setMovementMethod(new LinkMovementMethod() {
            @Override
            public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
                //返回当前是否捕捉了对TextView的点击事件，如果捕捉了，则不向父view传递触摸事件否则向父控件传递触摸事件
                boolean isTouched = super.onTouchEvent(widget, buffer, event);
                if (!isTouched) {
                    //忽略文本的触摸事件，直接传递给父view
                    int action = event.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_UP:
                            ViewParent parent = widget.getParent();
                            if (parent instanceof ViewGroup) {
                                ((ViewGroup) parent).performClick();
                            }
                            break;
                        default:
                            break;
                    }
                }
                return isTouched;
            }
        });

        // Clears the text, then appends in reading order: greeting, law link, separator,
        // regulation link, then the numbered rules. Appending a SpannableString keeps its link
        // span.
        tvAgreement.setText("");
        tvAgreement.append("尊敬的蓝鲸客户您好：\n为进一步落实");
        tvAgreement.append(ss2);
        tvAgreement.append("、");
        tvAgreement.append(ss3);
        tvAgreement.append("等法律法规，为保证您的推广内容符合国家法律、法规及相关政策的要求，请您仔细阅读以下内容：" +
                "\n1、当您的推广落地页涉及APP下载，请您务必依据法律法规体现如下内容："
                + " APP下载按钮附近展示APP名称和 “四要素”：开发者信息、版本信息、权限列表及用途、隐私协议，且下载按钮要与“四要素”同屏，" +
                "包括但不限于“四要素”置顶、吸底等，且在点击下载按钮之前即应展示“四要素“ 。\n" +
                "2、严禁在APP下载落地页出现“静默下载、强制下载、误导下载”等违规行为：" +
                "①静默下载：点击进入落地页后，直接下载所推广软件；" +
                "②强制下载：点击落地页任意位置即下载，非用户自愿下载；" +
                "③误导下载：通过各种诱导文案误导用户下载（包含但不仅限：去玩、查看、启动等诱导性描述）。" +
                "\n3、为了保障您的利益，您同意蓝鲸可根据落地页及APP实际情况，自主采取风险提示、中断下载等风险保障方案 。");


        // A transparent highlight stops a tapped link from flashing a background color.
        tvAgreement.setHighlightColor(0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box is the only state in which OK is enabled, so onAccept cannot fire while
        // the box is unchecked.
        okButton.setEnabled(isChecked);
    }

    public interface ComplianceClickListener {

        void onAccept();
    }
}
