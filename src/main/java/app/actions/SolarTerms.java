/*
 * Holds the tables that the chart screens index by stem and branch number, and computes solar-term
 * times and Qi Men day ju. monthTerms solves for the Sun's apparent longitude with a truncated
 * VSOP87 series and turns the root from dynamical time into local clock time. A static block, run
 * once at class load, uses it for every term from a 冬至 before 1930 to lay out the 置闰 ju day by
 * day. It then cuts that sequence into per-year strings and dun signs for 1930..2030 and fills the
 * day-chart tables.
 */
package app.actions;

import com.fenvatra.bazicalc.R;

/**
 * Stem, branch, colour and month tables shared by the screens, and the times of the solar terms.
 * Stems are 1..10 (甲..癸) and branches 1..12 (子..亥); index 0 is unused in those tables.
 */
public final class SolarTerms {

    public static final String[] stemNames = {"", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    public static final String[] branchNames = {"", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    // Colour resources by element: stems pair up wood, fire, earth, metal, water
    public static final int[] stemColors = {0, R.color.wood, R.color.wood, R.color.fire, R.color.fire,
            R.color.earth, R.color.earth, R.color.metal, R.color.metal, R.color.water, R.color.water};

    public static final int[] branchColors = {0, R.color.water, R.color.earth, R.color.wood, R.color.wood,
            R.color.earth, R.color.fire, R.color.fire, R.color.earth, R.color.metal, R.color.metal,
            R.color.earth, R.color.water};

    // The same palette as CSS colours for HTML text; index 0 is read in places, so it stays visible
    public static final String[] spanColors = {"black", "#008000", "#008000", "red", "red", "#8B4513",
            "#8B4513", "grey", "grey", "blue", "blue"};

    /**
     * Indexed by branch, giving the same element as branchColors: 寅 at 3 is green like wood, and 子
     * at 1 is blue like water.
     */
    public static final String[] fontColors = {"black", "blue", "#8B4513", "#008000", "#008000", "#8B4513",
            "red", "red", "#8B4513", "grey", "grey", "#8B4513", "blue"};

    /**
     * Indexed by stem, and odd stems are yang. tenGodTable follows these elements: for day stem 甲
     * (1) and other stem 庚 (7), metal controls wood with the same polarity, so the entry is 7,
     * "Семь убийц".
     */
    public static final String[] stemElements = {"", "Ян Дерево", "Инь Дерево", "Ян Огонь", "Инь Огонь",
            "Ян Земля", "Инь Земля", "Ян Металл", "Инь Металл", "Ян Вода", "Инь Вода"};

    // Start with a line break like the day master's "\nЛичность" in the same cell
    public static final String[] tenGodNames = {"", "\nДрузья", "\nСоперник", "\nБог еды", "\nРанящий офицер",
            "\nНепрямое богатство", "\nПрямое богатство", "\nСемь убийц", "\nПрямой офицер",
            "\nНепрямой ресурс", "\nПрямой ресурс"};

    /**
     * [dayStem][otherStem] into tenGodNames: by the element the other stem stands in to the day
     * stem (same, produced, controlled, controlling, producing), same polarity first.
     */
    public static final int[][] tenGodTable = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            {0, 2, 1, 4, 3, 6, 5, 8, 7, 10, 9},
            {0, 9, 10, 1, 2, 3, 4, 5, 6, 7, 8},
            {0, 10, 9, 2, 1, 4, 3, 6, 5, 8, 7},
            {0, 7, 8, 9, 10, 1, 2, 3, 4, 5, 6},
            {0, 8, 7, 10, 9, 2, 1, 4, 3, 6, 5},
            {0, 5, 6, 7, 8, 9, 10, 1, 2, 3, 4},
            {0, 6, 5, 8, 7, 10, 9, 2, 1, 4, 3},
            {0, 3, 4, 5, 6, 7, 8, 9, 10, 1, 2},
            {0, 4, 3, 6, 5, 8, 7, 10, 9, 2, 1}
    };

    // The twelve stages of life, 长生 first
    public static final String[] lifeStageNames = {"", "Рождение", "Омовение", "Пояс", "Чиновник", "Император",
            "Упадок", "Болезнь", "Смерть", "Могила", "Разрыв", "Зачатие", "Вскармливание"};

    /**
     * [stem][branch] into lifeStageNames. 长生 falls on 亥 午 寅 酉 寅 酉 巳 子 申 卯 for 甲..癸;
     * yang stems go forward through the branches from there, yin stems backward.
     */
    public static final int[][] lifeStageIndex = {
            {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0},
            {0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 1},
            {0, 7, 6, 5, 4, 3, 2, 1, 12, 11, 10, 9, 8},
            {0, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            {0, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 12, 11},
            {0, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10},
            {0, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 12, 11},
            {0, 8, 9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7},
            {0, 1, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2},
            {0, 5, 6, 7, 8, 9, 10, 11, 12, 1, 2, 3, 4},
            {0, 4, 3, 2, 1, 12, 11, 10, 9, 8, 7, 6, 5}
    };

    // Main hidden stem of each branch
    public static final int[] branchMainStem = {0, 10, 6, 1, 2, 5, 3, 4, 6, 7, 8, 5, 9};

    // Genitive, for "10 сентября 1985" and for matching recognised speech
    public static final String[] monthNames = {"", "января", "февраля", "марта", "апреля", "мая", "июня", "июля",
            "августа", "сентября", "октября", "ноября", "декабря"};

    // [13] labels the 13th month card, January of the next year
    public static final String[] monthLabels = {"", "Январь", "Февраль", "Март", "Апрель", "Май", "Июнь", "Июль",
            "Август", "Сентябрь", "Октябрь", "Ноябрь", "Декабрь", "Январь"};

    // Qi Men tables, filled by the static block at the end (it needs the term series below).
    // Per civil year 1930..2030, row = year - 1930: dayNumbers holds the 置闰 (ЧЖ) ju digit of
    // each day of the year; summerSigns and winterSigns the dun of June and December 11..30/31,
    // 'Я' yang, 'И' yin. The day-chart tables are [day stem][xun 1..6 from 甲子][yuan 0..2].
    public static String[] dayNumbers = new String[101];
    /**
     * Character i is the dun of June 11 + i over 20 characters; winterSigns likewise runs from
     * December 11 over 21 characters.
     */
    public static String[] summerSigns = new String[101];
    public static String[] winterSigns = new String[101];
    /**
     * Sized 11 × 7 × 3 so that stems 1..10 and xun 1..6 index directly; index 0 of the first two
     * dimensions stays 0.
     */
    public static int[][][] yangTermTable = new int[11][7][3];
    public static int[][][] yinTermTable = new int[11][7][3];

    // Upper-yuan ju of the 24 terms from 小寒; each later yuan adds 6 in yang dun, takes 6 in yin
    private static final String UPPER_JU = "238913454569872197656541";

    /**
     * Earth's heliocentric longitude, VSOP87D of date as given in Meeus, Astronomical Algorithms,
     * appendix III, cut to the terms that matter at about half an arcsecond over 1900-2100. Rows
     * are the series L0..L4 as {A, B, C} triples, A cos(B + C tau), A in 1e-8 rad.
     */
    private static final double[][] EARTH_L = {
            {175347046, 0, 0, 3341656, 4.6692568, 6283.07585, 34894, 4.6261, 12566.1517,
                3497, 2.7441, 5753.3849, 3418, 2.8289, 3.5231, 3136, 3.6277, 77713.7715,
                2676, 4.4181, 7860.4194, 2343, 6.1352, 3930.2097, 1324, 0.7425, 11506.7698,
                1273, 2.0371, 529.691, 1199, 1.1096, 1577.3435, 990, 5.233, 5884.927, 902, 2.045, 26.298,
                857, 3.508, 398.149, 780, 1.179, 5223.694, 753, 2.533, 5507.553, 505, 4.583, 18849.228,
                492, 4.205, 775.523, 357, 2.92, 0.067, 317, 5.849, 11790.629, 284, 1.899, 796.298,
                271, 0.315, 10977.079, 243, 0.345, 5486.778, 206, 4.806, 2544.314, 205, 1.869, 5573.143,
                202, 2.458, 6069.777, 156, 0.833, 213.299, 132, 3.411, 2942.463, 126, 1.083, 20.775,
                115, 0.645, 0.98, 103, 0.636, 4694.003, 102, 0.976, 15720.839, 102, 4.267, 7.114,
                99, 6.21, 2146.17, 98, 0.68, 155.42, 86, 5.98, 161000.69, 85, 1.3, 6275.96,
                85, 3.67, 71430.7, 80, 1.81, 17260.15, 79, 3.04, 12036.46, 75, 1.76, 5088.63,
                74, 3.5, 3154.69, 74, 4.68, 801.82, 70, 0.83, 9437.76, 62, 3.98, 8827.39,
                61, 1.82, 7084.9, 57, 2.78, 6286.6, 56, 4.39, 14143.5, 56, 3.47, 6279.55,
                52, 0.19, 12139.55, 52, 1.33, 1748.02, 51, 0.28, 5856.48},
            {628331966747.0, 0, 0, 206059, 2.678235, 6283.07585, 4303, 2.6351, 12566.1517,
                425, 1.59, 3.523, 119, 5.796, 26.298, 109, 2.966, 1577.344},
            {52919, 0, 0, 8720, 1.0721, 6283.0758, 309, 0.867, 12566.152},
            {289, 5.844, 6283.076, 35, 0, 0},
            {114, 3.142, 0}
    };

    /**
     * Local day of month, hour and minute of the two solar terms in Gregorian month month0 (0..11)
     * at a fixed UTC offset: {d1, h1, min1, d2, h2, min2}. The first is the jié at apparent solar
     * longitude 285 + 30 * month0 degrees, the second the zhōngqì 15 degrees later. Seconds are
     * dropped.
     */
    public static int[] monthTerms(int year, float utcOffsetHours, int month0) {
        // Julian Day of 0h UT on day 1. Results are measured from here, so whole days elapsed plus
        // 1 give the day of month.
        double monthStart = julianDay(year, month0 + 1, 1);
        // ΔT taken at mid-month as a decimal year and turned from seconds into days, so it can be
        // subtracted from a Julian Day.
        double deltaT = deltaT(year + (month0 + 0.5) / 12.0) / 86400.0;
        int[] terms = new int[6];
        for (int k = 0; k < 2; k++) {
            // k = 0 gives the jié and k = 1 the zhōngqì. Month0 0 gives 285 and 300 degrees, and
            // month0 9 gives 195 and 210 after the reduction mod 360.
            double target = (285 + 30 * month0 + 15 * k) % 360;
            // The jié falls on days 4-8 and the zhōngqì on days 19-24, so start near each
            double jde = monthStart + 5 + 15 * k;
            double step;
            do {
                double diff = target - apparentLongitude(jde);
                // Folds the difference into -180..180 degrees, so each step heads for the nearest
                // crossing. This matters because apparentLongitude returns an unreduced longitude
                // that grows by about 360 degrees a year.
                diff -= 360 * Math.floor(diff / 360 + 0.5);
                // Converts degrees to days at the Sun's mean rate of 360 degrees per 365.2422
                // days. The true rate differs by only a few percent, so each pass shrinks the
                // error sharply, and the loop ends once a step is under 1e-7 day, about 9 ms.
                step = diff * 365.2422 / 360;
                jde += step;
            } while (Math.abs(step) > 1e-7);
            // jde is in dynamical time. Subtracting ΔT gives UT, adding the offset gives local
            // clock time, and subtracting monthStart leaves days since the local midnight that
            // opens day 1.
            double local = jde - deltaT + utcOffsetHours / 24.0 - monthStart;
            // Whole minutes rounded down, so seconds are dropped. For example, local = 4.75 gives
            // 6840 minutes, stored as day 5, hour 18, minute 0.
            int minutes = (int) Math.floor(local * 1440);
            terms[3 * k] = minutes / 1440 + 1;
            terms[3 * k + 1] = minutes / 60 % 24;
            terms[3 * k + 2] = minutes % 60;
        }
        return terms;
    }

    // Apparent geocentric longitude of the Sun in degrees at a Julian Ephemeris Day (Meeus ch. 25)
    private static double apparentLongitude(double jde) {
        double tau = (jde - 2451545.0) / 365250.0;
        double sum = 0;
        double power = 1;
        // Row Lk is multiplied by tau^k, so power runs 1, tau, tau², … in step with the rows. The
        // final sum is in 1e-8 rad.
        for (double[] series : EARTH_L) {
            double s = 0;
            for (int i = 0; i < series.length; i += 3) {
                s += series[i] * Math.cos(series[i + 1] + series[i + 2] * tau);
            }
            sum += s * power;
            power *= tau;
        }
        // Radius vector from its three largest terms; it only scales the aberration
        double r = 1.00013989 + 0.016707 * Math.cos(3.0984635 + 6283.07585 * tau)
                + 0.00013956 * Math.cos(3.05525 + 12566.1517 * tau);
        // Nutation in longitude to 0.5" (Meeus ch. 22), all in arcseconds
        double t = tau * 10;
        double omega = Math.toRadians(125.04452 - 1934.136261 * t);
        double sunMean = Math.toRadians(280.4665 + 36000.7698 * t);
        double moonMean = Math.toRadians(218.3165 + 481267.8813 * t);
        double nutation = -17.20 * Math.sin(omega) - 1.32 * Math.sin(2 * sunMean)
                - 0.23 * Math.sin(2 * moonMean) + 0.21 * Math.sin(2 * omega);
        // Geocentric = heliocentric + 180; then the FK5 shift, nutation and aberration
        return Math.toDegrees(sum / 1e8) + 180 + (nutation - 0.09033 - 20.4898 / r) / 3600;
    }

    // Julian Day at 0h UT of a Gregorian date (Meeus ch. 7)
    private static double julianDay(int year, int month, int day) {
        // January and February count as months 13 and 14 of the year before, which puts the leap
        // day at the end of the counted year.
        if (month <= 2) {
            year--;
            month += 12;
        }
        // The Gregorian correction, 2 - century + century / 4, relies on integer division.
        int century = year / 100;
        return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day
                + 2 - century + century / 4 - 1524.5;
    }

    // TT minus UT in seconds, Espenak-Meeus polynomials (NASA eclipse pages, 2006)
    private static double deltaT(double y) {
        double t;
        // y is a decimal year. Outside 1860..2150 only the long-term parabola in centuries from
        // 1820 applies.
        if (y < 1860 || y >= 2150) {
            t = (y - 1820) / 100;
            return -20 + 32 * t * t;
        } else if (y < 1900) {
            t = y - 1860;
            return 7.62 + 0.5737 * t - 0.251754 * t * t + 0.01680668 * t * t * t
                    - 0.0004473624 * t * t * t * t + t * t * t * t * t / 233174;
        } else if (y < 1920) {
            t = y - 1900;
            return -2.79 + 1.494119 * t - 0.0598939 * t * t + 0.0061966 * t * t * t - 0.000197 * t * t * t * t;
        } else if (y < 1941) {
            t = y - 1920;
            return 21.20 + 0.84493 * t - 0.076100 * t * t + 0.0020936 * t * t * t;
        } else if (y < 1961) {
            t = y - 1950;
            return 29.07 + 0.407 * t - t * t / 233 + t * t * t / 2547;
        } else if (y < 1986) {
            t = y - 1975;
            return 45.45 + 1.067 * t - t * t / 260 - t * t * t / 718;
        } else if (y < 2005) {
            t = y - 2000;
            return 63.86 + 0.3345 * t - 0.060374 * t * t + 0.0017275 * t * t * t
                    + 0.000651814 * t * t * t * t + 0.00002373599 * t * t * t * t * t;
        } else if (y < 2050) {
            t = y - 2000;
            return 62.92 + 0.32217 * t + 0.005589 * t * t;
        }
        // For 2050..2150, the same parabola with a linear term that vanishes at 2150, so the two
        // branches meet there.
        t = (y - 1820) / 100;
        return -20 + 32 * t * t - 0.5628 * (2150 - y);
    }

    // Day number of a civil date (month0 0..11), for counting days and the 60-day cycle
    private static int dayNumber(int year, int month0, int day) {
        // Adding 0.5 before the cast gives the integer Julian Day of that date's noon, so
        // consecutive dates differ by exactly 1. Because julianDay is linear in day, day 0 means
        // the last day of the month before.
        return (int) (julianDay(year, month0 + 1, day) + 0.5);
    }

    // Civil day (UTC+8, the usual reference of the 置闰 tables) of term n, counted from 小寒 1924
    private static int termDay(int n) {
        // Terms run two per month from 小寒. n % 24 / 2 picks the month, and n % 2 picks the jié
        // (index 0) or the zhōngqì (index 3); n = 23 is the December zhōngqì, 冬至. Day 0 of the
        // month plus the term's day of month gives the term's day number.
        int year = 1924 + n / 24;
        int month0 = n % 24 / 2;
        return dayNumber(year, month0, 0) + monthTerms(year, 8f, month0)[n % 2 * 3];
    }

    static {
        // 日家奇门: the day chart counts one ju a day through the 60 days of a yuan, upward in yang
        // dun from 1, 7, 4 at the upper, middle, lower 甲子, downward in yin dun from 9, 3, 6.
        for (int stem = 1; stem <= 10; stem++) {
            for (int xun = 1; xun <= 6; xun++) {
                // k is the day's place 0..59 in the sixty-day cycle. Stem 3 in xun 2 is k = 12,
                // which gives 4, 1, 7 in yang and 6, 9, 3 in yin for the three yuan. Starting from
                // 80 keeps the operand of % positive for every k up to 59.
                int k = (xun - 1) * 10 + stem - 1;
                for (int yuan = 0; yuan < 3; yuan++) {
                    yangTermTable[stem][xun][yuan] = (k + 6 * yuan) % 9 + 1;
                    yinTermTable[stem][xun][yuan] = (80 - k + 3 * yuan) % 9 + 1;
                }
            }
        }
        // 置闰: an upper-yuan 符头 (甲子 己卯 甲午 己酉) comes every 15 days and opens the three
        // five-day yuan of the next term. The 符头 drifts ahead of the terms (超神); when that of
        // 芒种 or 大雪 leads its term by more than nine days, the term's yuan are run once more
        // (置闰) and the next 符头 falls behind its term (接气). The run starts at 冬至 1924 with
        // the 符头 on or before it; a start one block off merges at its first leap, before 1930.
        int first = dayNumber(1930, 0, 1);
        // One slot per day for 101 years. Static initialisers run in source order, so EARTH_L,
        // declared above this block, is already set when termDay calls monthTerms.
        int days = dayNumber(2031, 0, 1) - first;
        char[] ju = new char[days];
        boolean[] yang = new boolean[days];
        int jiaZi = dayNumber(2021, 4, 16);
        int n = 23;
        int start = termDay(n);
        // Moves start back 0..14 days, to a day on or before 冬至 that lies a whole number of 15-day
        // blocks from jiaZi; only jiaZi modulo 15 matters. The double remainder stays non-negative
        // when start is before jiaZi: a difference of -20 gives 10, and start - 10 is then 30 days
        // from jiaZi.
        start -= ((start - jiaZi) % 15 + 15) % 15;
        boolean leap = false;
        // Each pass lays down one 15-day block for term n. Blocks before 1930 write nothing but
        // still advance n and leap, so the state is right when 1930 begins.
        for (; start < first + days; start += 15) {
            int term = n % 24;
            // Term 23 (冬至) and terms 0..10 (小寒 to 芒种) are yang dun; terms 11..22 are yin.
            boolean yangTerm = term < 11 || term == 23;
            for (int i = Math.max(0, first - start); i < 15 && start + i < first + days; i++) {
                // Day i falls in yuan i / 5. Yang adds 6 per yuan and yin adds 3, which mod 9 is
                // the same as taking 6. An upper ju of 5 gives 5, 2, 8 in yang and 5, 8, 2 in yin.
                ju[start + i - first] = (char) ('1' + (UPPER_JU.charAt(term) - '1' + (yangTerm ? 6 : 3) * (i / 5)) % 9);
                yang[start + i - first] = yangTerm;
            }
            // A leap keeps n, so the next pass reruns the same term, and leap being true stops a
            // third run. Otherwise n moves on. For example, if 芒种 falls 11 days after its block
            // starts, that block is laid down twice.
            if ((term == 10 || term == 22) && !leap && termDay(n) - start > 9) {
                leap = true;
            } else {
                leap = false;
                n++;
            }
        }
        for (int row = 0; row < 101; row++) {
            int jan1 = dayNumber(1930 + row, 0, 1) - first;
            // Takes that year's 365 or 366 characters; character d - 1 is day d of the year.
            dayNumbers[row] = new String(ju, jan1, dayNumber(1931 + row, 0, 1) - first - jan1);
            summerSigns[row] = signs(yang, dayNumber(1930 + row, 5, 11) - first, 20);
            winterSigns[row] = signs(yang, dayNumber(1930 + row, 11, 11) - first, 21);
        }
    }

    private static String signs(boolean[] yang, int from, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(yang[from + i] ? 'Я' : 'И');
        }
        return sb.toString();
    }
}
