/*
 * Keeps the chart input and the hand-over state of the screens in public static fields, so every
 * activity sees the last value any of them wrote, for as long as the process lives. Nothing here
 * computes or checks anything, so readers must allow for -1 in the date and time parts.
 */
package app.actions;

/**
 * The one store of the chart input and of the screen state that the activities hand to each
 * other. Every screen reads and writes these statics; -1 marks a date or time part not entered.
 */
public final class CalcState {

    // Birth moment; month is 0-based, hour -1 = time unknown.
    public static int year = -1;
    public static int month = -1;
    public static int day = -1;
    public static int hour = -1;
    public static int minute = -1;
    /**
     * Mirrors MainActivity.isMale. GenderSpinnerListener copies it here after each spinner choice,
     * and it reads true until then.
     */
    public static boolean isMale = true;
    public static String noteText = "";
    public static String pendingText = "";

    // Place: city, coordinates (0 = unset), IANA zone id and the UTC offsets in hours.
    public static String cityName = "";
    public static double latitude;
    public static double longitude;
    public static String zone;
    public static float standardOffset;
    /**
     * Hours, like standardOffset. Both are floats, so zones with half-hour or 45-minute offsets
     * fit exactly, such as Asia/Kolkata and Asia/Kathmandu in CalendarTables.
     */
    public static float dstOffset;
    // An offset the user picked by hand; 0 = follow the city.
    public static float manualOffset;
    // The offset a chart was last computed with (manual, else standard plus summer time).
    public static float chartOffset;
    // Minutes of the true-solar-time correction of the last chart.
    public static int timeShift;
    public static String dopStr1 = "";

    // Cycle year and month (1..13; 1 = January of the year before, 13 = next January).
    public static int activeYear;
    public static int activeMonth;
    public static int luckPillar;
    // Luck, cycle year and cycle month columns taken into the relations.
    public static int[] layerFlags = {1, 1, 1};
    // Date the last chart was computed for, after the solar-term month change.
    public static int chartYear;
    public static int chartMonth;
    public static int chartDay;
    /**
     * ChartActionListener redraws the Qi Men screen with this mode after the calculation method is
     * switched, so it has to name the mode on show.
     */
    public static int chartMode;
    public static int modeIndex;
    public static int subModeIndex;
    public static int limitValue;

    // Chart pages.
    public static int screenWidth;
    public static int[] luckPair = {0, 0};
    public static String serviceMessage = "";
    public static int serviceMsgCount;
    public static int serviceMsgShown;

    // Card screen: the open group and its depth, and whether a loaded card is to be computed.
    public static int currentGroupId;
    public static int groupDepth;
    public static boolean neutralButtonPressed;

    public static String androidId;
    // A city table of the user's own, searched with the shipped ones.
    public static String[][] cityTable = new String[0][];
}
