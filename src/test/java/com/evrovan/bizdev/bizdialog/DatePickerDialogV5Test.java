/*
 * Drives DatePickerDialogV5 under Robolectric. show builds a real activity and a dialog in mode 1
 * with a delta day of -1. pick can drag the day wheel with synthetic touches, then presses OK; the
 * tests compare the list the listener filled. That list holds the year, the zero-padded month and
 * the unpadded day, so 2019/03/07 comes back as [2019, 03, 7]. Each step that posts work is
 * followed by idling the main looper, so layout and clicks finish before the next check.
 */
package com.evrovan.bizdev.bizdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evrovan.bizdev.bizdialog.datepicker.DatePickerDialogV5;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The custom-range date dialog: the last selectable day is today plus the delta day. */
@RunWith(RobolectricTestRunner.class)
public class DatePickerDialogV5Test {

    /**
     * No drag: OK takes whatever day the wheel opened on.
     */
    private List<String> pick(String y, String m, String d) {
        return pick(y, m, d, 0);
    }

    /** Shows the custom-range dialog on the given date; OK adds the picked date to picked. */
    private DatePickerDialogV5 show(String y, String m, String d, List<String> picked) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DatePickerDialogV5 dialog = new DatePickerDialogV5(activity);
        dialog.setTitle(R.string.start_time);
        dialog.setDialogMode(1);
        dialog.setInitDate(y, m, d);
        dialog.setDeltaDay(-1);
        dialog.setOnTimePickListener(new DatePickerDialogV5.OnTimePickListener() {
            @Override
            public void onClick(List<String> timeList) {
                picked.addAll(timeList);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());
        // Runs what show posted to the main looper, so the wheels are laid out before pick reads
        // their sizes.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** dragItems > 0 drags the day wheel up by that many rows before OK. */
    private List<String> pick(String y, String m, String d, int dragItems) {
        final List<String> picked = new ArrayList<>();
        DatePickerDialogV5 dialog = show(y, m, d, picked);
        if (dragItems > 0) {
            ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.date_picker_container)).getChildAt(0);
            View dayWheel = picker.getChildAt(2);
            // The test takes a wheel's height as six rows. For a 600-pixel wheel and dragItems 2,
            // the finger goes from y 300 to 100, passing 200 midway, with events 10 ms apart.
            float rowHeight = dayWheel.getHeight() / 6f;
            float x = dayWheel.getWidth() / 2f, y0 = dayWheel.getHeight() / 2f;
            float y1 = y0 - rowHeight * dragItems;
            // Moving the finger up brings later days to the centre, so 07 dragged by 2 rows gives
            // 9.
            dayWheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y0, 0));
            dayWheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
            dayWheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y1, 0));
            dayWheel.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, x, y1, 0));
        }
        dialog.findViewById(R.id.date_picker_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        return picked;
    }

    @Test
    public void todayIsOutOfRangeAndYesterdayIsPicked() {
        // Today lies past the last selectable day (today plus -1), so the result is yesterday.
        Calendar today = Calendar.getInstance();
        List<String> picked = pick("" + today.get(Calendar.YEAR),
                String.format("%02d", today.get(Calendar.MONTH) + 1), "" + today.get(Calendar.DAY_OF_MONTH));

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add carries across months, so on March 1 the expected day is the last of
        // February. MONTH gets +1 because Calendar counts months from 0.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(Arrays.asList("" + yesterday.get(Calendar.YEAR),
                String.format("%02d", yesterday.get(Calendar.MONTH) + 1), "" + yesterday.get(Calendar.DAY_OF_MONTH)),
                picked);
    }

    /** With no initial date the day wheel opens on the last available day (yesterday), not the day before. */
    @Test
    public void withoutAnInitialDateOkGivesTheLastAvailableDay() {
        // Same setup as show, but with no setInitDate and no title.
        DatePickerDialogV5 dialog = new DatePickerDialogV5(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setDialogMode(1);
        dialog.setDeltaDay(-1);
        final List<String> picked = new ArrayList<>();
        dialog.setOnTimePickListener(picked::addAll);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.date_picker_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals(Arrays.asList("" + yesterday.get(Calendar.YEAR),
                String.format("%02d", yesterday.get(Calendar.MONTH) + 1), "" + yesterday.get(Calendar.DAY_OF_MONTH)),
                picked);
    }

    @Test
    public void anEarlierDayIsKeptAsGivenAndTheWheelMovesIt() {
        // A day before the limit comes back unchanged except for dropping the leading zero.
        assertEquals(Arrays.asList("2019", "03", "7"), pick("2019", "03", "07"));
        assertEquals(Arrays.asList("2019", "03", "9"), pick("2019", "03", "07", 2));
    }

    /**
     * NATIVE graphics makes draw write real pixels into the bitmap. Each of the three wheels
     * (index 2 being the day wheel pick drags) must have more than 20 pixels whose RGB, with alpha
     * masked off, is exactly 0x222222.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theWheelsDrawTheirDates() {
        DatePickerDialogV5 dialog = show("2019", "03", "07", new ArrayList<>());
        ViewGroup picker = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.date_picker_container)).getChildAt(0);
        for (int i = 0; i < 3; i++) {
            View wheel = picker.getChildAt(i);
            Bitmap bmp = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
            wheel.draw(new Canvas(bmp));
            int textPixels = 0;
            for (int x = 0; x < bmp.getWidth(); x++) {
                for (int y = 0; y < bmp.getHeight(); y++) {
                    if ((bmp.getPixel(x, y) & 0xFFFFFF) == 0x222222) textPixels++;
                }
            }
            assertTrue("wheel " + i + " draws no text", textPixels > 20);
        }
    }
}
