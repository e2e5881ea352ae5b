/*
 * Checks that BaziChart turns a birth clock time, UTC offset, longitude, sex and current year into
 * year, month, day and hour pillars. It also checks the luck pillars. Boundary cases use
 * SolarTerms.monthTerms, so births fall a few minutes either side of a real term time. Pillars are
 * compared as "stem/branch" strings of 1-based indices.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaziChartTest {

    // Pillars as "stem/branch" index pairs: year, month, then day, hour
    private static String yearMonth(BaziChart c) {
        // Indices are 1-based: 乙丑 is "2/2", 甲子 is "1/1".
        return c.yearStem + "/" + c.yearBranch + " " + c.monthStem + "/" + c.monthBranch;
    }

    private static String pillars(BaziChart c) {
        return yearMonth(c) + " " + c.dayStem + "/" + c.dayBranch + " " + c.hourStem + "/" + c.hourBranch;
    }

    // Longitude 0 leaves out the solar-time shift, so the clock time decides
    private static BaziChart chart(int y, int m0, int d, int h, int min, float offset, boolean male) {
        // The last argument is the year for which currentPillar is chosen, as the luck-start test
        // shows with 2040.
        return new BaziChart(y, m0, d, h, min, offset, 0.0, male, 2024);
    }

    // 1985-05-05 09:05 UTC+3, before that day's 立夏: 乙丑 庚辰 甲辰 己巳
    @Test
    public void knownChart() {
        assertEquals("2/2 7/5 1/5 6/6", pillars(chart(1985, 4, 5, 9, 5, 3f, true)));
    }

    // 立春 2000 is 4 Feb 20:40 at UTC+8: before it 己卯 year 丁丑 month, after it 庚辰 year 戊寅 month
    @Test
    public void yearAndMonthChangeAtLichun() {
        BaziChart before = chart(2000, 1, 4, 20, 30, 8f, true);
        BaziChart after = chart(2000, 1, 4, 20, 50, 8f, true);
        assertEquals("6/4 4/2", yearMonth(before));
        assertEquals("7/5 5/3", yearMonth(after));
        assertEquals(1999, before.solarYear);
        assertEquals(2000, after.solarYear);
    }

    // A jié inside the year moves the month only: 惊蛰 2000 at UTC+8, and 1 January in 丙子 of 1999
    @Test
    public void monthChangesAtJie() {
        // t[0], t[1] and t[2] are the day, hour and minute of the first term of March 2000, so the
        // two charts fall two minutes before it and one minute after it.
        int[] t = SolarTerms.monthTerms(2000, 8f, 2);
        assertEquals("7/5 5/3", yearMonth(chart(2000, 2, t[0], t[1], t[2] - 2, 8f, true)));
        assertEquals("7/5 6/4", yearMonth(chart(2000, 2, t[0], t[1], t[2] + 1, 8f, true)));
        assertEquals("6/4 3/1", yearMonth(chart(2000, 0, 1, 12, 0, 8f, true)));
    }

    // 2021-05-16 is a 甲子 day: 23:30 takes 子 with the next day's stem (丙子), the day stays 甲子
    @Test
    public void hour23StartsTheNextRatHour() {
        // At 00:30 the same day gives the 甲子 hour, so only the hour stem differs from 23:30 (3
        // against 1).
        assertEquals("8/2 10/6 1/1 3/1", pillars(chart(2021, 4, 16, 23, 30, 8f, true)));
        assertEquals("8/2 10/6 1/1 1/1", pillars(chart(2021, 4, 16, 0, 30, 8f, true)));
    }

    // Yang year and male, or yin year and female, run forward from the month pillar
    @Test
    public void luckDirectionBySexAndYearStem() {
        // Each row holds the year, a male flag (1 = male) and the expected step; 2024 (甲) is a
        // yang year and 1985 (乙) a yin year.
        int[][] cases = {{2024, 1, 1}, {2024, 0, -1}, {1985, 1, -1}, {1985, 0, 1}};
        for (int[] c : cases) {
            BaziChart b = chart(c[0], 4, 20, 12, 0, 3f, c[1] == 1);
            // The step is taken from the first luck branch: the month branch + 1 (mod 12) means
            // forward, anything else backward.
            int step = (b.luckPillars[0][2] - b.monthBranch + 12) % 12 == 1 ? 1 : -1;
            assertEquals(c[0] + " male=" + c[1], c[2], step);
            // The stem is moved on the 0-based index and mapped back, so a month stem of 10 with
            // step 1 gives (9 + 10 + 1) % 10 + 1 = 1.
            assertEquals((b.monthStem - 1 + 10 + step) % 10 + 1, b.luckPillars[0][1]);
        }
    }

    // Born 15 days before 芒种 (forward): 60 months, 5 years. The start is counted from the clock
    // time of birth, as the terms are; a longitude of 37.6 must not move it.
    @Test
    public void luckStartCountsThreeDaysAYear() {
        int[] t = SolarTerms.monthTerms(2024, 3f, 5);
        // t[0] is the June day of 芒种; since May has 31 days, t[0] + 31 - 15 in May (month0 4) is
        // 15 days earlier at the same hour and minute. 15 days at three days a year give 5 years,
        // so the first pillar is 2029 and the second 2039. The year 2040 falls in the second
        // pillar, so currentPillar is 1.
        BaziChart b = new BaziChart(2024, 4, t[0] + 31 - 15, t[1], t[2], 3f, 37.6, true, 2040);
        assertEquals(60f, b.luckFactor, 0.01f);
        assertEquals(2029, b.luckPillars[0][0]);
        assertEquals(2039, b.luckPillars[1][0]);
        assertEquals(1, b.currentPillar);
        // The longitude does shift the time elsewhere, so an unchanged luck start shows that the
        // shift is left out of the count.
        assertTrue(CalcState.timeShift != 0);
    }
}
