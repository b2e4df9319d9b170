/*
 * Tests a province row built by RegionAccordion with three city tags, driving it only by clicks
 * under Robolectric. Each test first registers a listener through toldOf, which records the select
 * flag of every onAccordionSelect call in order. The assertions then compare the count label, the
 * entities' select flags and that record. From them, the listener hears about the province's tick
 * changing, not about each city tag click.
 */
package com.evrovan.bizdev.jordan.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrovan.bizdev.jordan.R;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionAccordion;
import com.evrovan.bizdev.jordan.ui.widget.region.RegionEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A province row: its cities are tags; all cities picked ticks the province, one dropped unticks it. */
@RunWith(RobolectricTestRunner.class)
public class RegionAccordionTest {

    @Test
    public void cityTagsDecideTheProvinceTick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegionEntity province = new RegionEntity(1, "Province");
        RegionEntity a = new RegionEntity(11, "A");
        RegionEntity b = new RegionEntity(12, "B");
        RegionEntity c = new RegionEntity(13, "C");
        // B starts picked before the row is built, so after addChildren the label reads one of
        // three.
        b.select = true;
        RegionAccordion row = RegionAccordion.generate(activity, province);
        // The listener is attached before addChildren, so the final two-entry record also shows
        // that adding the already-picked B told it nothing.
        List<Boolean> told = toldOf(row);
        row.addChildren(Arrays.asList(a, b, c));
        TextView count = row.findViewById(R.id.region_count);
        ViewGroup tags = row.findViewById(R.id.id_flowlayout);
        assertEquals("1/3", count.getText().toString());

        // Tags sit in list order: index 0 is A and index 2 is C. A makes 2/3 with no report; C
        // makes 3/3, which the label shows as "All" and which reports true.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        assertTrue(province.select && a.select && c.select);
        assertEquals("All", count.getText().toString());

        // Dropping B (index 1) takes the row back to 2/3 and unticks the province, which reports
        // false.
        tags.getChildAt(1).performClick();
        assertFalse(province.select || b.select);
        assertEquals("2/3", count.getText().toString());
        // Three tag clicks give only two reports: A changed no tick, so it told nothing.
        assertEquals("[true, false]", told.toString());
    }

    @Test
    public void clickingTheTitleTellsTheListenerOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RegionEntity province = new RegionEntity(1, "Province");
        RegionAccordion row = RegionAccordion.generate(activity, province);
        List<Boolean> told = toldOf(row);
        row.addChildren(Arrays.asList(new RegionEntity(11, "A"), new RegionEntity(12, "B"), new RegionEntity(13, "C")));

        // The title click picks the province in one step, and the assertions expect a single
        // report rather than one per city.
        row.findViewById(R.id.linear_region_title).performClick();
        assertTrue(province.select);
        assertEquals("All", ((TextView) row.findViewById(R.id.region_count)).getText().toString());
        assertEquals("[true]", told.toString());
    }

    /** What the row tells its select listener, in order. */
    private static List<Boolean> toldOf(RegionAccordion row) {
        List<Boolean> told = new ArrayList<>();
        row.setSelectListener(new RegionAccordion.AccordionSelectListener() {
            @Override
            public void onAccordionSelect(boolean select, RegionEntity regionEntity) {
                told.add(select);
            }
        });
        return told;
    }
}
