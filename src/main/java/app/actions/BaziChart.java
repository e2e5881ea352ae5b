/*
 * Computes a four-pillar chart from a birth moment: year, month, day and hour stems (1..10) and
 * branches (1..12), plus twelve ten-year pillars. The constructor does all the work in one pass.
 * It normalises the date and finds the solar-term month that holds the moment through
 * SolarTerms.monthTerms. From that it derives the chart year and month, applies a longitude time
 * shift to the day and hour, counts the day in a sixty-day cycle from a reference day, and walks
 * the luck pillars out from the month pillar. Results go to public fields, and several are also
 * written to CalcState, so each new instance overwrites what an earlier one stored there.
 */
package app.actions;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class BaziChart {

    public final int baseYear;
    public final int baseMonth;
    /**
     * False only when the moment lies between the chart month's first and second term; every other
     * branch of the term search sets it true.
     */
    public final boolean afterTerm;
    /**
     * Milliseconds from the birth moment to the term used for the luck count, divided by
     * 21,600,000 (six hours); five days gives 20.
     */
    public final float luckFactor;
    /**
     * Twelve rows of {start year, stem, branch}, one per ten-year pillar, filled at the end of the
     * constructor.
     */
    public final int[][] termDates = new int[12][3];
    public int year;
    public int month;
    public int hour;
    public int minute;

    public int yearStem;
    public int yearBranch;
    public int monthStem;
    public int monthBranch;
    public int dayStem;
    public int dayBranch;
    public int hourStem;
    public int hourBranch;
    /**
     * Index of the last pillar whose start year is not after currentYear; stays 0 when even the
     * first pillar starts later.
     */
    public int startIndex;
    // The names CalcSheet and ChartClickListener read: the ten-year periods, the current one and
    // the chart year (January and pre-Lichun moments in the year before).
    public final int[][] luckPillars = termDates;
    public int currentPillar;
    public int solarYear;

    /**
     * Month stem by year-stem row and month index 1..12. Rows 1..5 serve stems 1..5 and, through
     * lookupOffset, stems 6..10. Column 0 holds 0 and row 0 is empty, so a stem of 0 throws.
     */
    public static final int[][] OFFSETS = {
        {},
        {0, 4, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2, 3},
        {0, 6, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4, 5},
        {0, 8, 7, 8, 9, 10, 1, 2, 3, 4, 5, 6, 7},
        {0, 10, 9, 10, 1, 2, 3, 4, 5, 6, 7, 8, 9},
        {0, 2, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 1}
    };

    public BaziChart(int year, int month, int day, int hour, int minute, float utcOffset, double longitude, boolean isMale, int currentYear) {

        this.year = year;
        this.month = month;
        this.hour = hour;
        this.minute = minute;
        // time correction in minutes, four minutes per degree
        int timeShift = 0;
        // An hour of -1 means the time is unknown: 00:01 is used and no shift is applied. A
        // longitude of 0.0 also leaves the shift at 0. Example: longitude 3.0 and utcOffset 0.1 give
        // (3.0 - 1.5) * 4 = 6 minutes.
        if (hour == -1) { this.hour = 0; this.minute = 1; } else if (longitude != 0.0) { timeShift = (int) ((longitude - 15.0F * utcOffset) * 4.0); }
        // Shared through CalcState; it stays 0 when the hour is unknown or the longitude is 0.0.
        CalcState.timeShift = timeShift;
        // GregorianCalendar is lenient, so out-of-range fields roll over (month 12 becomes January
        // of the next year); the fields read back below are the normalised values.
        Calendar cal = new GregorianCalendar(year, month, day, this.hour, this.minute);
        int calYear = cal.get(Calendar.YEAR);
        this.year = calYear;
        int calMonth = cal.get(Calendar.MONTH);
        this.month = calMonth;
        int day1 = cal.get(Calendar.DAY_OF_MONTH);
        this.hour = cal.get(Calendar.HOUR_OF_DAY);
        this.minute = cal.get(Calendar.MINUTE);

        // These bracket the moment by the terms before and after it; they feed only the
        // millisecond distances used for the luck pillars.
        Calendar termStart;
        Calendar termEnd;

        // February to November. monthTerms gives the month's first term as day, hour, minute in
        // [0..2] and the second in [3..5]. Starting one minute early lets a moment on the term
        // minute count as the new month.
        if (this.month > 0 && this.month < 11) {
            int[] cur = SolarTerms.monthTerms(this.year, utcOffset, this.month);
            int[] nxt = SolarTerms.monthTerms(this.year, utcOffset, this.month + 1);

            termStart = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2] - 1);
            termEnd = new GregorianCalendar(this.year, this.month + 1, nxt[0], nxt[1], nxt[2]);

            // Before the month's first term the moment belongs to the previous month; when that
            // steps back to January (0), the chart year drops by one as well.
            if (cal.before(termStart)) {
                termEnd = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2]);
                afterTerm = true;
                this.month--;
                int[] prev = SolarTerms.monthTerms(this.year, utcOffset, this.month);
                termStart = new GregorianCalendar(this.year, this.month, prev[0], prev[1], prev[2]);
                if (this.month == 0) { this.year--; }
            } else if (cal.before(new GregorianCalendar(this.year, this.month, cur[3], cur[4], cur[5] - 1))) {
                afterTerm = false;
            } else { afterTerm = true; }

        } else if (this.month == 0) {
            // January always lands in the previous chart year. After its first term it is chart
            // month 0, ending at February's term; before that term it falls in the previous
            // December.
            int[] cur = SolarTerms.monthTerms(this.year, utcOffset, this.month);
            termStart = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2] - 1);
            if (cal.after(termStart)) {
                if (cal.before(new GregorianCalendar(this.year, this.month, cur[3], cur[4], cur[5] - 1))) {
                    afterTerm = false;
                } else { afterTerm = true; }
                int[] f2 = SolarTerms.monthTerms(this.year, utcOffset, this.month + 1);
                termEnd = new GregorianCalendar(this.year, this.month + 1, f2[0], f2[1], f2[2]);
                this.year--;
            } else {
                afterTerm = true;
                termEnd = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2]);
                this.year--;
                this.month = 11;
                int[] dec;
                // Years before 1930 borrow December's term day and time from 1930.
                if (this.year >= 1930) {
                    dec = SolarTerms.monthTerms(this.year, utcOffset, 11);
                } else {
                    dec = SolarTerms.monthTerms(1930, utcOffset, 11);
                }
                termStart = new GregorianCalendar(this.year, 11, dec[0], dec[1], dec[2]);
            }
        } else {
            int[] cur = SolarTerms.monthTerms(this.year, utcOffset, this.month);
            termStart = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2] - 1);
            if (cal.after(termStart)) {
                if (cal.before(new GregorianCalendar(this.year, this.month, cur[3], cur[4], cur[5] - 1))) {
                    afterTerm = false;
                } else { afterTerm = true; }
                // From 2030 on, the closing term is 2030's January term computed at UTC offset 0.
                if (this.year < 2030) {
                    int[] f3 = SolarTerms.monthTerms(this.year + 1, utcOffset, 0);
                    termEnd = new GregorianCalendar(this.year + 1, 0, f3[0], f3[1], f3[2]);
                } else {
                    int[] f4 = SolarTerms.monthTerms(2030, 0.0F, 0);
                    termEnd = new GregorianCalendar(this.year + 1, 0, f4[0], f4[1], f4[2]);
                }
            } else {
                afterTerm = true;
                // Before December's first term the moment belongs to November, bracketed by
                // November's term and December's.
                int[] prev = SolarTerms.monthTerms(this.year, utcOffset, this.month - 1);
                termEnd = new GregorianCalendar(this.year, this.month, cur[0], cur[1], cur[2]);
                termStart = new GregorianCalendar(this.year, this.month - 1, prev[0], prev[1], prev[2] - 1);
                this.month--;
            }
        }

        // Chart year and zero-based chart month, captured before this.month becomes a 1-based
        // index below.
        baseYear = this.year;
        baseMonth = this.month;

        // The shift can roll the day over: 23:58 with a 6-minute shift becomes 00:04 the next day,
        // which changes chartDay and the hour pillar.
        Calendar refCal = new GregorianCalendar(calYear, calMonth, day1, this.hour, this.minute + timeShift);

        int localDay = refCal.get(Calendar.DAY_OF_MONTH);
        this.hour = refCal.get(Calendar.HOUR_OF_DAY);
        this.minute = refCal.get(Calendar.MINUTE);

        CalcState.chartYear = this.year;
        CalcState.chartMonth = this.month;
        CalcState.chartDay = localDay;

        // The birth moment in clock time, like the terms, with negatives clamped to 0; the
        // solar-time shift belongs to the day and hour only.
        int h = hour < 0 ? 0 : hour;
        int min = minute < 0 ? 0 : minute;
        Calendar sc = new GregorianCalendar(calYear, calMonth, day1, h, min);

        // Distances from the clock-time moment forward to termEnd and back to termStart, in
        // milliseconds.
        long msToNextTerm = termEnd.getTimeInMillis() - sc.getTimeInMillis();
        long msSinceLastTerm = sc.getTimeInMillis() - termStart.getTimeInMillis();

        // For 2024: yearStemOf gives 4 - 3 = 1, and yearBranchOf gives (2024 - 2020) % 12 + 1 = 5.
        this.yearStem = BaziChart.yearStemOf(this.year);
        this.yearBranch = BaziChart.yearBranchOf(this.year);
        // this.month becomes 1..12 here; chart month 0 with year stem 1 gives OFFSETS[1][1] = 4
        // and branch 2.
        this.monthStem = BaziChart.lookupOffset(this.yearStem, ++this.month);
        this.monthBranch = this.month + 1;
        if (this.monthBranch == 13) { this.monthBranch = 1; }

        // Reference day for the sixty-day count; it receives stem 1 and branch 1.
        Calendar epoch = new GregorianCalendar(2021, 4, 16, 0, 1);
        Calendar target;

        if (hour != -1) {
            target = new GregorianCalendar(year, month, day, hour, minute + timeShift);
        } else {
            target = new GregorianCalendar(year, month, day, 0, 1);
        }

        // position in the sixty-day cycle, counted from the reference day
        Calendar targetDay = new GregorianCalendar(target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH), 0, 1);
        // Days are the millisecond gap divided by 86,400,000 and taken modulo 60 before rounding.
        // An earlier target gives a negative remainder, lifted into 0..59 below.
        int daysDiff = Math.round((float) (((double) targetDay.getTimeInMillis() - (double) epoch.getTimeInMillis()) / 8.64E7) % 60.0F);
        int dayIndex = daysDiff < 0 ? daysDiff + 60 : daysDiff;
        // The reference day gives index 1, so stem 1 and branch 1; index 60 gives 0 for both,
        // mapped to 10 and 12.
        this.dayStem = ++dayIndex % 10;
        this.dayBranch = dayIndex % 12;
        if (this.dayStem == 0) { this.dayStem = 10; }
        if (this.dayBranch == 0) { this.dayBranch = 12; }

        if (hour != -1) {
            // Maps clock hour 0..23 to a slot 0..12: hours 1-2 share slot 1, 3-4 slot 2, and hour
            // 23 reaches 12.
            int[] hourBranchMap = {0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12};
            int hourOffset = hourBranchMap[this.hour];
            int[] dayStemHourMap = {0, 1, 3, 5, 7, 9, 1, 3, 5, 7, 9};
            // The day stem picks the stem for slot 0 and the slot is added, then two subtractions
            // keep 1..10. Day stem 5 (9) at hour 23 (12) gives 21, then 11, then 1.
            this.hourStem = dayStemHourMap[this.dayStem] + hourOffset;
            if (this.hourStem > 10) { this.hourStem -= 10; }
            if (this.hourStem > 10) { this.hourStem -= 10; }
            this.hourBranch = hourOffset + 1;
            // Slot 12 (hour 23) wraps to branch 1, the same branch as hour 0.
            if (this.hourBranch > 12) { hourOffset -= 11; this.hourBranch = hourOffset; }
        } else {
            // With the hour unknown both stay 0, outside the 1-based ranges.
            this.hourBranch = 0;
            this.hourStem = 0;
        }

        // ten-year periods: start year, stem and branch, running forward or backward
        int yinYangCheck = this.yearStem % 2;
        int yearsPerTerm;

        // A male with an odd year stem or a female with an even one counts forward to the next
        // term; all others count back to the previous term.
        if (isMale && yinYangCheck == 1 || !isMale && yinYangCheck == 0) {
            // 259,200,000 ms is three days, and each three days count as one year: 16 days to the
            // term give round(5.33) = 5.
            yearsPerTerm = Math.round((float)msToNextTerm/(float)259200000);
            luckFactor = ((float)msToNextTerm/(float)21600000);
            int stem = this.monthStem;
            int branch = this.monthBranch;
            for (int t = 0; t < 12; t++) {
                stem++;
                branch++;
                if (stem > 10) { stem = 1; }
                if (branch > 12) { branch = 1; }
                // Born 1990 with 5 years and currentYear 2024, the starts are 1995, 2005, 2015,
                // 2025 and so on, so startIndex ends at 2.
                int luckYear = calYear + yearsPerTerm + t * 10;
                if (luckYear <= currentYear) { startIndex = t; }
                termDates[t][0] = luckYear;
                termDates[t][1] = stem;
                termDates[t][2] = branch;
            }
        } else {
            yearsPerTerm = Math.round((float)msSinceLastTerm/(float)259200000);
            luckFactor = ((float)msSinceLastTerm/(float)21600000);
            int stem = this.monthStem;
            int branch = this.monthBranch;
            for (int t = 0; t < 12; t++) {
                // Stepping back from the month pillar, stem 1 wraps to 10 and branch 1 to 12.
                stem--;
                branch--;
                if (stem < 1) { stem = 10; }
                if (branch < 1) { branch = 12; }
                int launchyear = calYear + yearsPerTerm + t * 10;
                if (launchyear <= currentYear) { startIndex = t; }
                termDates[t][0] = launchyear;
                termDates[t][1] = stem;
                termDates[t][2] = branch;
            }
        }
        currentPillar = startIndex;
        solarYear = baseYear;
    }

    // The cycle year and cycle month pillars follow the natal rules. Month 1..12 is January to
    // December; its branch is month + 1, with December wrapping to 1.
    public static int cycleYearStem(int year) { return yearStemOf(year); }
    public static int cycleYearBranch(int year) { return yearBranchOf(year); }
    public static int cycleMonthStem(int yearStem, int month) { return lookupOffset(yearStem, month); }
    public static int cycleMonthBranch(int month) { return month == 12 ? 1 : month + 1; }

    /**
     * Stems 6..10 reuse rows 1..5, so stems five apart share month stems; the second argument is
     * the month index 1..12.
     */
    public static int lookupOffset(int stem, int branch) {
        return stem > 5 ? OFFSETS[stem - 5][branch] : OFFSETS[stem][branch];
    }

    public static int yearBranchOf(int year) {
        // Java's % keeps the dividend's sign, so years before 2020 can give 0 or less and are
        // lifted by 12: 2019 gives -1 + 1 = 0, then 12.
        int offset = (year - 2020) % 12;
        ++offset;
        return offset <= 0 ? offset + 12 : offset;
    }

    public static int yearStemOf(int year) {
        // Last decimal digit of the year; digits 0..3 map to 7..10 and the others to digit - 3, so
        // 2023 gives 10.
        int digit = year - (year / 10) * 10;
        return digit - 3 < 1 ? digit + 7 : digit - 3;
    }

}
