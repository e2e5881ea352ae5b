/*
 * Runs the three picker activities, Luck10Select, YearSelect and MonthSelect, under Robolectric
 * and checks what they draw and what a tap leaves behind. The pickers share static fields of
 * CalcState and BoardTables, so setUp rewrites them before every test. Each test checks cards by
 * view id, then taps one and checks the result code, the stored pick, the cleared
 * BoardTables.pendingUpdate flag and that the activity is finishing.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import app.actions.BoardTables;
import app.actions.CalcState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {

    // 1985-05-05 09:05 at UTC+3 in Moscow, male: 乙丑 庚辰 甲辰 己巳, as CalcSheet hands it over
    private Intent chart(Class<?> picker) {
        // The component is set by name, so one helper serves whichever picker class is passed.
        return new Intent().setClassName("com.fenvatra.bazicalc", picker.getName())
                .putExtra("hcY", 2).putExtra("zvY", 2).putExtra("hcM", 7).putExtra("zvM", 5)
                .putExtra("hcD", 1).putExtra("zvD", 5).putExtra("hcH", 6).putExtra("zvH", 6)
                .putExtra("Sex", true);
    }

    @Before
    public void setUp() {
        CalcState.year = 1985;
        // Months are zero-based here: 4 with day 5 is the fifth day of the fifth month named in
        // the chart comment.
        CalcState.month = 4;
        CalcState.day = 5;
        CalcState.hour = 9;
        CalcState.minute = 5;
        CalcState.chartOffset = 3f;
        CalcState.longitude = 37.62;
        // These pick the highlighted cells: the year test expects cell 2024, and the month test
        // cell 5, to carry rounded_cell_selected.
        CalcState.activeYear = 2024;
        CalcState.activeMonth = 5;
        // Starts true so each test's assertFalse shows that the pick itself cleared it.
        BoardTables.pendingUpdate = true;
        // A marker in both rows: the luck and month tests check it is still there after the picker
        // has drawn.
        BoardTables.resultGrid[4][0] = BoardTables.resultGrid[6][0] = "chart";
    }

    private static int background(View v) {
        // getCreatedFromResId gives the drawable resource the background was inflated from, so
        // backgrounds are compared by R.drawable id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String text(ViewGroup card, int child) {
        return ((TextView) card.getChildAt(child)).getText().toString();
    }

    // Periods start 1995, 2005, 2015, 2025 ...: 2024 is in the third
    @Test
    public void luckPickerShowsTwelvePeriodsAndReturnsThePick() {
        Luck10Select s = Robolectric.buildActivity(Luck10Select.class, chart(Luck10Select.class)).setup().get();
        assertEquals(12, ((ViewGroup) s.findViewById(R.id.mainpage2)).getChildCount());
        // Card ids start at 1 for the first period; child 0 holds its start year with stem and
        // branch, and child 1 only has to be non-empty.
        assertEquals("1995 己/卯", text(s.findViewById(1), 0));
        assertFalse(text(s.findViewById(1), 1).isEmpty());
        // Card 3 is the period holding the active year 2024, and it and card 4 carry different
        // backgrounds.
        assertEquals(R.drawable.luck10select, background(s.findViewById(3)));
        assertEquals(R.drawable.luck10select_esac, background(s.findViewById(4)));
        assertEquals("chart", BoardTables.resultGrid[4][0]);

        // Card ids run one above the returned index: tapping card 5 returns LcP_index 4.
        s.findViewById(5).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(4, shadowOf(s).getResultIntent().getIntExtra("LcP_index", -1));
        assertFalse(BoardTables.pendingUpdate);
        assertTrue(s.isFinishing());
    }

    // 100 years from the birth year; confirm stores the tapped one as the cycle year
    @Test
    public void yearPickerStoresTheConfirmedYear() {
        YearSelect s = Robolectric.buildActivity(YearSelect.class, new Intent().putExtra("where_from", 1)).setup().get();
        TableLayout year2024 = s.findViewById(2024);
        assertEquals(R.drawable.rounded_cell_selected, background(year2024));
        assertEquals("甲", text((ViewGroup) year2024.getChildAt(1), 0));
        assertEquals("辰", text((ViewGroup) year2024.getChildAt(1), 1));
        // Cell ids are the years themselves, from the birth year 1985 through 2084, which makes
        // 100 cells; 2085 has no view.
        assertTrue(s.findViewById(1985) != null && s.findViewById(2084) != null);
        assertNull(s.findViewById(2085));

        s.findViewById(2030).performClick();
        s.findViewById(R.id.yearConfirm).performClick();
        assertEquals(2030, CalcState.activeYear);
        assertFalse(BoardTables.pendingUpdate);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }

    // 13 months of 2024 with their pillars and stars; a tap stores the cycle month
    @Test
    public void monthPickerStoresTheTappedMonth() {
        MonthSelect s = Robolectric.buildActivity(MonthSelect.class, chart(MonthSelect.class)).setup().get();
        // Cells have ids 1 to 13, and cell 13 is a second January whose pillar differs from cell
        // 1's.
        assertEquals(13, ((ViewGroup) s.findViewById(R.id.RelativeLayout01)).getChildCount());
        assertEquals("Январь 乙/丑", text(s.findViewById(1), 0));
        assertEquals("Март 丁/卯", text(s.findViewById(3), 0));
        assertEquals("Январь 丁/丑", text(s.findViewById(13), 0));
        assertFalse(text(s.findViewById(3), 1).isEmpty());
        assertEquals(R.drawable.rounded_cell_selected, background(s.findViewById(5)));
        assertEquals("chart", BoardTables.resultGrid[6][0]);

        // Unlike the year picker, no confirm is pressed: this one tap stores 7 and finishes.
        s.findViewById(7).performClick();
        assertEquals(7, CalcState.activeMonth);
        assertFalse(BoardTables.pendingUpdate);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
    }
}
