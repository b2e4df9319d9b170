/*
 * Draws the normal image first, then overlays the gap, the piece and a white outline around the
 * piece. createCaptcha needs a drawable; if the view is still too small, pendingCreate makes
 * onSizeChanged retry. The piece always shares the gap's y, so matching compares only x positions.
 */
package com.evrovan.bizdev.jordan.page.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.Random;

/**
 * Slide puzzle: a square piece is cut out of the image at a random place, leaving a dark gap.
 * The piece starts at the left edge and follows setCurrentSwipeValue; matchCaptcha tells the
 * callback whether it was dropped on the gap.
 */
public class RxSwipeCaptcha extends AppCompatImageView {

    public interface OnCaptchaMatchCallback {
        void matchSuccess(RxSwipeCaptcha rxSwipeCaptcha);

        void matchFailed(RxSwipeCaptcha rxSwipeCaptcha);
    }

    private final Random random = new Random();
    private final Paint gapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint piecePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int pieceSize;
    private final int matchDeviation;

    private OnCaptchaMatchCallback onCaptchaMatchCallback;
    private Bitmap pieceBitmap;
    private boolean pendingCreate;
    private int captchaX;
    private int captchaY;
    private int swipeValue;

    public RxSwipeCaptcha(Context context) {
        this(context, null);
    }

    public RxSwipeCaptcha(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RxSwipeCaptcha(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        // Both sizes follow screen density, 48dp for the piece and 4dp of tolerance; at density 2
        // that is 96px and 8px.
        pieceSize = (int) (48 * density);
        matchDeviation = (int) (4 * density);
        gapPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setOnCaptchaMatchCallback(OnCaptchaMatchCallback onCaptchaMatchCallback) {
        this.onCaptchaMatchCallback = onCaptchaMatchCallback;
    }

    /** Cuts a new piece at a random place (right of the start position) and puts it back at the start. */
    public void createCaptcha() {
        Drawable drawable = getDrawable();
        int w = getWidth();
        int h = getHeight();
        // The width must fit a start slot plus the piece, and the height must exceed the piece;
        // with a 96px piece the width must exceed 192. Without a drawable, pendingCreate is
        // cleared, so no retry is queued.
        if (drawable == null || w <= pieceSize * 2 || h <= pieceSize) {
            pendingCreate = drawable != null;
            return;
        }
        pendingCreate = false;
        // The x lies in [pieceSize, w - pieceSize - 1], so the gap never overlaps the piece at its
        // start and always fits; w = 600 with a 96px piece gives 96 to 503.
        captchaX = pieceSize + random.nextInt(w - pieceSize * 2);
        captchaY = random.nextInt(h - pieceSize);
        Bitmap whole = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The parent's onDraw renders the drawable as the view shows it, scaling included, so the
        // cut piece matches the on-screen image.
        super.onDraw(new Canvas(whole));
        pieceBitmap = Bitmap.createBitmap(whole, captchaX, captchaY, pieceSize, pieceSize);
        whole.recycle();
        resetCaptcha();
    }

    /** Puts the piece back at the start, keeping the gap where it is. */
    public void resetCaptcha() {
        swipeValue = 0;
        invalidate();
    }

    public void setCurrentSwipeValue(int value) {
        // Clamps into [0, width - pieceSize] so the piece never leaves the view; negative input
        // pins it to the left edge.
        swipeValue = Math.max(0, Math.min(value, getMaxSwipeValue()));
        invalidate();
    }

    public int getMaxSwipeValue() {
        return Math.max(0, getWidth() - pieceSize);
    }

    public void matchCaptcha() {
        if (onCaptchaMatchCallback == null || pieceBitmap == null) {
            return;
        }
        // A drop counts when the piece's x is within matchDeviation of the gap's x; a gap at 200
        // with an 8px tolerance accepts 192 through 208.
        if (Math.abs(swipeValue - captchaX) <= matchDeviation) {
            onCaptchaMatchCallback.matchSuccess(this);
        } else {
            onCaptchaMatchCallback.matchFailed(this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (pendingCreate) {
            createCaptcha();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pieceBitmap == null) {
            return;
        }
        canvas.drawRect(captchaX, captchaY, captchaX + pieceSize, captchaY + pieceSize, gapPaint);
        canvas.drawBitmap(pieceBitmap, swipeValue, captchaY, piecePaint);
        canvas.drawRect(swipeValue, captchaY, swipeValue + pieceSize, captchaY + pieceSize, borderPaint);
    }
}
