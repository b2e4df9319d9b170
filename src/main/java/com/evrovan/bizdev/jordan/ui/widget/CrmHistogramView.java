/*
 * Draws a centred row of rounded vertical bars, one per GramInfo, each with its name below and its
 * percent above. Sizes are given in dp and converted to pixels once in init. setData stores the
 * list and invalidates the view. onDraw scales each bar's height against mMaxPercent, which starts
 * at 0 and which getMaxPercent only ever raises. A bar whose name is exactly "自己" is drawn with
 * the self paint, and every other bar with the other-colour paint.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import java.util.List;

public class CrmHistogramView extends View {

    private List<GramInfo> mDatas;
    /**
     * Bar width, gap and text size hold dp values until init multiplies them by density.
     */
    private int mStepWidth = 25;
    private int mStepMargin = 45;
    private int mTextSize = 14;
    private int mOtherColor;
    private int mTextColor;
    private int mSelfColor;
    private Paint mGramPaint;
    private Paint mTextPaint;
    private Paint mGramSelfPaint;
    private float mDensity;
    private int mBottom = 250;//指定坐标条底部的位置
    private int mTop = 150;//计算高度边界 计算条形图时作为基准值
    private int mBottomText = 280;
    private double mMaxPercent = 0;//最大占比
    private Resources mResouce;

    public CrmHistogramView(Context context) {
        super(context);
        init(context, null);
    }

    public CrmHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mResouce = context.getResources();
        mGramPaint = new Paint();
        mTextPaint = new Paint();
        mGramSelfPaint = new Paint();

        mOtherColor = Color.parseColor("#FFFFFF");
        mTextColor = Color.parseColor("#FFFFFF");
        mSelfColor = Color.parseColor("#54F397");

        mGramPaint.setColor(mOtherColor);
        mGramPaint.setAntiAlias(true);
        mGramPaint.setStyle(Paint.Style.FILL);

        mGramSelfPaint.setColor(mSelfColor);
        mGramSelfPaint.setAntiAlias(true);
        mGramSelfPaint.setStyle(Paint.Style.FILL);

        mTextPaint.setColor(mTextColor);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        // With density 3, a 25dp bar becomes 75px and a 45dp gap becomes 135px; the casts truncate
        // any fraction.
        mStepWidth = (int) (mStepWidth * mDensity);
        mStepMargin = (int) (mStepMargin * mDensity);

        mTextPaint.setTextSize(mTextSize * mDensity);
        mTextPaint.setAntiAlias(true);

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        mBottom = (int) (mBottom * mDensity);
        mTop = (int) (mTop * mDensity);
        mBottomText = (int) (mBottomText * mDensity);
    }

    /**
     * @desc 为组件设置数据
     */
    public void setData(List posize) {
        mGramPaint.setColor(mOtherColor);
        mDatas = posize;
        invalidate();//重新刷新视图 让系统自动调用onDraw()方法
    }

    /**
     * The colour setters update the paints but do not invalidate, so changes show on the next
     * draw.
     */
    public void setmOtherColor(int mOtherColor){
        this.mOtherColor = mOtherColor;
        mGramPaint.setColor(this.mOtherColor);
    }

    public void setTextColor(int color) {
        this.mTextColor = color;
        mTextPaint.setColor(this.mTextColor);
    }

    public void setSelfColor(int color) {
        this.mSelfColor = color;
        mGramSelfPaint.setColor(this.mSelfColor);
    }

    /**
     * Example: percents 20, 50 and 30 give 50. If every percent is 0, it becomes 100, so the
     * height division in onDraw never divides by zero and all bars get height 0.
     */
    private void getMaxPercent() {
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).percent > mMaxPercent)
                mMaxPercent = mDatas.get(i).percent;
        }
        if (mMaxPercent == 0)
            mMaxPercent = 100;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDatas == null) {
            return;
        }
        getMaxPercent();
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int totalH = getMeasuredHeight();
        // The left margin is half of what remains of the screen width after all gaps, bars and
        // 40dp. At density 1, with 3 bars and a width of 360: (360 - 90 - 75 - 40) / 2 = 77. The
        // screen width is used, not the view width.
        int barsLeftOffset = (int) ((screenWidth - (mStepMargin * (mDatas.size() - 1)) - (mStepWidth * (mDatas.size())) - (40 * mDensity)) / 2);//40dp视觉微调

        for (int i = 0; i < mDatas.size(); i++) {
            RectF rectF = new RectF();
            // Each bar starts one bar width plus one gap after the previous one; at density 1, bar
            // 1 starts at 77 + 45 + 25 = 147.
            rectF.left = i * mStepMargin + barsLeftOffset + mStepWidth * i;//此处不能乘mDensity 因为整体已经乘了
            rectF.right = i * mStepMargin + barsLeftOffset + mStepWidth * i + mStepWidth;

            rectF.bottom = mBottom;
            // The height is proportional to percent/max over mTop. At density 1, percent 25 with
            // max 50 gives top = 250 - 150 * 0.5 = 175.
            rectF.top = (float) (mBottom - mTop * mDatas.get(i).percent / mMaxPercent);

            if (mDatas.get(i) != null && "自己".equals(mDatas.get(i).name))
                canvas.drawRoundRect(rectF, 5 * mDensity, 5 * mDensity, mGramSelfPaint);
            else
                canvas.drawRoundRect(rectF, 5 * mDensity, 5 * mDensity, mGramPaint);

            Rect textBound = new Rect();
            // name must be non-null here. The label is centred by moving left half its measured
            // width from the bar's centre.
            mTextPaint.getTextBounds(mDatas.get(i).name, 0, mDatas.get(i).name.length(), textBound);
            int bw = textBound.width();
            int start_x = (int) (rectF.left + rectF.width() / 2 - bw / 2);
            canvas.drawText(mDatas.get(i).name, start_x, mBottomText, mTextPaint);

            mTextPaint.getTextBounds(mDatas.get(i).percent + "%", 0, (mDatas.get(i).percent + "%").length(), textBound);
            bw = textBound.width();
            start_x = (int) (rectF.left + rectF.width() / 2 - bw / 2);
            // The percent is a double, so 25 is written as "25.0%" and drawn 10dp above the bar's
            // top.
            canvas.drawText(mDatas.get(i).percent + "%", start_x, rectF.top - 10 * mDensity, mTextPaint);
        }
    }

    public static class GramInfo {
        public String name;
        public double percent;
    }

}
