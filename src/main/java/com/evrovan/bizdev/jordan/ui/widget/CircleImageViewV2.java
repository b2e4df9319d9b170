/*
 * Clips the drawn image to a centred circle or a rounded rectangle. It draws the image into an
 * offscreen layer and then composites a mask path over it with a Porter-Duff mode. onSizeChanged
 * stores the size and recomputes the clip bounds, setCircle recomputes them and redraws, and
 * onDraw rebuilds the mask on every frame. Up to API 27 the mask is the shape drawn with DST_IN,
 * keeping the image only inside it. From API 28 the mask is the bounds minus the shape drawn with
 * DST_OUT, erasing everything outside the shape.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The type Circle image view v 2.
 */
public class CircleImageViewV2 extends AppCompatImageView {

    private boolean isCircle = true;
    private int width;
    private int height;
    private float radius;
    private RectF srcRectF = new RectF();
    /**
     * Eight values, an x/y radius pair for each of the four corners, in the order
     * Path.addRoundRect expects.
     */
    private float[] srcRadii = new float[8];
    private Paint paint = new Paint();
    private Path path = new Path();
    private Path srcPath = new Path();
    /**
     * Chosen once in the constructor by API level; onDraw must pick the matching mask path for the
     * same level.
     */
    private Xfermode xfermode ;


    public CircleImageViewV2(Context context) {
        this(context,null);
    }

    public CircleImageViewV2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircleImageViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        } else {
            //9.0 以上改用 DST_OUT，擦除 path 以外的区域
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);

        }

    }



    public boolean isCircle() {
        return isCircle;
    }

    public void setCircle(boolean circle) {
        isCircle = circle;
        initSrcRectF();
        invalidate();
    }

    private void initSrcRectF() {
        if (isCircle) {
            // Circle mode uses the largest centred square, e.g. a 200x120 view gives radius 60 and
            // bounds (40, 0, 160, 120).
            radius = Math.min(width, height) / 2f;
            srcRectF.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius);
        } else {
            srcRectF.set(0, 0, width, height);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        // width and height stay 0 until the first size change, so a setCircle call before layout
        // yields an empty rect until this recomputes it.
        width = w;
        height = h;
        initSrcRectF();
    }


    /**
     * 用 xfermode 把图片裁剪成圆形或圆角矩形
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The layer is limited to srcRectF so that the xfermode composites only against the image
        // drawn into this layer; restore below merges the clipped result back onto the canvas.
        canvas.saveLayer(srcRectF, null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        path.reset();
        if (isCircle) {
            path.addCircle(width / 2f, height / 2f, radius, Path.Direction.CCW);
        } else {
            path.addRoundRect(srcRectF, srcRadii, Path.Direction.CCW);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(xfermode);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
            //目标绘制到源的交叉区域
            canvas.drawPath(path, paint);
        } else {
            //矩形减去 path 后的区域
            srcPath.reset();
            srcPath.addRect(srcRectF,Path.Direction.CCW);
            // The rect minus the shape leaves only the corners, or the area outside the circle,
            // which DST_OUT then erases from the image.
            srcPath.op(path,Path.Op.DIFFERENCE);
            canvas.drawPath(srcPath, paint);
        }
        //拉回默认模式
        paint.setXfermode(null);
        // Pairs with saveLayer above; without it the layer would never be composited back.
        canvas.restore();
    }


}
