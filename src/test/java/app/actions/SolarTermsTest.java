/*
 * Checks SolarTerms.monthTerms against published term times at several UTC offsets, including a
 * half-hour one. Each result is turned into minutes from the start of the month and must be within
 * two minutes.
 */
package app.actions;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SolarTermsTest {

    // Compares in minutes from the start of the month, so a term near midnight may still pass
    private static void term(int year, float offset, int month0, int k, int day, int hour, int minute) {
        int[] t = SolarTerms.monthTerms(year, offset, month0);
        // t holds day, hour and minute for each term of the month, k = 0 the first and k = 1 the
        // second. 立春 2000 on day 4 at 20:40 gives (4 × 24 + 20) × 60 + 40 = 7000.
        int got = (t[3 * k] * 24 + t[3 * k + 1]) * 60 + t[3 * k + 2];
        assertEquals(year + "/" + month0 + "/" + k, (day * 24 + hour) * 60 + minute, got, 2);
    }

    // Published times of terms, within two minutes
    @Test
    public void termsMatchPublishedTimes() {
        term(2000, 8f, 1, 0, 4, 20, 40);    // 立春 2000, UTC+8
        term(2024, 8f, 1, 0, 4, 16, 27);    // 立春 2024, UTC+8
        term(2021, 8f, 11, 1, 21, 23, 59);  // 冬至 2021, UTC+8
        term(2021, 5.5f, 11, 1, 21, 21, 29); // the same at a half-hour offset
        term(2023, 0f, 5, 1, 21, 14, 57);   // 夏至 2023, UTC
        term(2000, 0f, 2, 1, 20, 7, 35);    // 春分 2000, UTC
        term(1962, 0f, 5, 1, 21, 21, 24);   // 夏至 1962, UT
    }
}
