/*
 * Builds avatar bitmaps. Each call creates a new ARGB_8888 bitmap of the requested size and fills
 * it with one colour. It then draws either the first character of a given string, centred in white
 * light sans-serif, or, when the string is null, a default drawable placed unscaled at the
 * top-left corner. The constructor prepares the paint, letter size and default bitmap once. Every
 * call re-points the same Canvas at its new bitmap.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.evrovan.bizdev.jordan.R;

@Deprecated
public class DefaultUserLogo {

    private Bitmap mLogoBitmap;
    private final TextPaint mPaint = new TextPaint();
    private final Rect mBounds = new Rect();
    private final Canvas mCanvas = new Canvas();
    private Context mContext;
    private final int mTileLetterFontSize;
    private final Bitmap mDefaultBitmap;

    /**
     * The constant NUM_OF_TILE_COLORS.
     */
    private static final int NUM_OF_TILE_COLORS = 8;

    /**
     * Instantiates a new Default user logo.
     *
     * @param context the context
     */
    public DefaultUserLogo(Context context) {
        final Resources res = context.getResources();

        mPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setAntiAlias(true);
        mContext = context;
        // The letter size is read once from a dimension resource, already in pixels.
        mTileLetterFontSize = res.getDimensionPixelSize(R.dimen.logo_letter_font_size);

        mDefaultBitmap = BitmapFactory.decodeResource(res, R.drawable.user_image_default);

    }

    /**
     * Get default user logo bitmap.
     *
     * @param tileLetter the tile letter
     * @param color      the background color
     * @param logoWidth  the logo width
     * @param logoHeight the logo height
     * @return the bitmap
     */
    public Bitmap getDefaultUserLogo(String tileLetter, int color, int logoWidth, int logoHeight) {
        Bitmap bitmap = Bitmap.createBitmap(logoWidth, logoHeight, Bitmap.Config.ARGB_8888);
        mCanvas.setBitmap(bitmap);
        mCanvas.drawColor(color);
        if (tileLetter != null) {
            mPaint.setTextSize(mTileLetterFontSize);
            // Only the first character is measured and drawn, so tileLetter must have at least one
            // character.
            mPaint.getTextBounds(tileLetter, 0, 1, mBounds);
            // With centre alignment, x is the horizontal centre. The baseline sits half a glyph
            // height below the middle: for 100x100 with bounds top -30 and bottom 0, it is at 50 +
            // 15 = 65.
            mCanvas.drawText(tileLetter, 0, 1, logoWidth/2 + 0, logoHeight/2 + 0 +
                    (mBounds.bottom - mBounds.top)/2, mPaint);
        } else {
            mCanvas.drawBitmap(mDefaultBitmap, 0 , 0, null);
        }
        return bitmap;

    }
}
