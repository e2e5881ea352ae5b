/*
 * Runs CalcSheet under Robolectric and checks what it computes and shows: the natal pillars, luck
 * and cycle columns, Kua number, void branches and relation icons. It also covers the legend card,
 * the saved toggles, navigation, the picker activities and a server-fetched description. The birth
 * is written into the static CalcState before each activity is built, because the sheet reads it
 * there. Pickers are run as separate activities and their results are handed back by hand.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.actions.AppState;
import app.actions.BoardTables;
import app.actions.CalcState;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import testsupport.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class CalcSheetTest {

    @Before
    public void setUp() {
        // The relation icons pulse for ever: with frames paused, idle() runs a bounded span of
        // frames instead of an endless idle.
        ShadowChoreographer.setPaused(true);
        CalcState.standardOffset = 3;
        CalcState.dstOffset = CalcState.manualOffset = 0;
        // Longitude 0 turns the solar-time correction off, so the clock time is used as given.
        CalcState.longitude = 0;
        // The cycle year and month columns follow these: 5 shows as "Май", so this month is
        // 1-based, unlike the 0-based birth month.
        CalcState.activeYear = 2024;
        CalcState.activeMonth = 5;
        // All three toggles on, so the luck, cycle year and cycle month columns all take part.
        CalcState.layerFlags = new int[]{1, 1, 1};
    }

    // Sets the birth as the main screen does and opens the chart, flags cleared as openCalcSheet does.
    private CalcSheet open(int year, int month0, int day, int hour, int minute, boolean male) {
        CalcState.year = year;
        CalcState.month = month0;
        CalcState.day = day;
        CalcState.hour = hour;
        CalcState.minute = minute;
        CalcState.isMale = male;
        BoardTables.natalDone = false;
        BoardTables.pendingUpdate = false;
        // No idle after setup: the assertions read views as setup leaves them.
        return Robolectric.buildActivity(CalcSheet.class).setup().get();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within 100 ms of test time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // Stem and branch cells of one column, read as a pillar.
    private static String pillar(Activity a, int stem, int branch) {
        // Stem cell first, then branch cell, as in "乙丑".
        return text(a, stem) + text(a, branch);
    }

    @Test
    public void natalColumnsAndCyclesOf1985MaleChart() {
        // By hand: 乙丑 (past 立春); 辰 month (立夏 ~16:40), 乙 year from 戊寅: 庚辰; 甲子 1949-10-01 + 13000 d: 甲辰; 巳 of 甲: 己巳
        CalcSheet s = open(1985, 4, 5, 9, 5, true);
        assertEquals("乙丑", pillar(s, R.id.hcY, R.id.zvY));
        assertEquals("庚辰", pillar(s, R.id.hcM, R.id.zvM));
        assertEquals("甲辰", pillar(s, R.id.hcD, R.id.zvD));
        assertEquals("己巳", pillar(s, R.id.hcH, R.id.zvH));
        // The day column's label starts with a newline.
        assertEquals("\nЛичность", text(s, R.id.D_2));
        // Yin year, man: back from 庚辰, from 1995 (30.4 days since 清明 / 3), so 2015 runs 丁丑.
        assertEquals("2015", text(s, R.id.c10_0));
        assertEquals("丁丑", pillar(s, R.id.hc10, R.id.zv10));
        // Cycle year 2024 = 甲辰; May of a 甲 year = 己巳.
        assertEquals("2024", text(s, R.id.cCY_0));
        assertEquals("甲辰", pillar(s, R.id.hcCY, R.id.zvCY));
        assertEquals("Май", text(s, R.id.cCM_0));
        assertEquals("己巳", pillar(s, R.id.hcCM, R.id.zvCM));
        // Kua of a man born 1985: 8 + 5 = 13, 1 + 3 = 4, 10 - 4 = 6.
        assertEquals(6, BoardTables.guaNumber);
        // The star list of column 6 has been filled.
        assertNotNull(BoardTables.resultGrid[6][0]);
    }

    @Test
    public void hour23TakesNextDayStemAndVoidMonthBranchIsMarked() {
        // 23:30 is the 子 hour with the next day's (甲) stem, the day stays 癸卯; 癸卯 lies in the 甲午
        // decade, whose void branches 辰巳 catch the month branch 辰.
        CalcSheet s = open(1985, 4, 4, 23, 30, true);
        assertEquals("癸卯", pillar(s, R.id.hcD, R.id.zvD));
        assertEquals("甲子", pillar(s, R.id.hcH, R.id.zvH));
        // The background on the month branch cell marks it as void; the day and year branches have
        // none.
        assertNotNull(s.findViewById(R.id.zvMrl).getBackground());
        assertNull(s.findViewById(R.id.zvDrl).getBackground());
        assertNull(s.findViewById(R.id.zvYrl).getBackground());
        // 5 and 6 are the 1-based indices of 辰 and 巳.
        assertEquals(5, BoardTables.dayVoidFirst);
        assertEquals(6, BoardTables.dayVoidSecond);
    }

    @Test
    public void kuaFollowsTheSolarYearAndItsEdges() {
        // 立春 2000 is 4 Feb 20:40 at UTC+8. A man born before it counts 1999: 10 - (9 + 9 -> 9) = 1;
        // after it 2000: 9 - 0 = 9. For 1900 the digit sum is 0: a man gets 10, reduced to 1; a
        // woman 5 + 0 = 5, shown as 5 with the directions of 8.
        CalcState.standardOffset = 8;
        CalcSheet s = open(2000, 1, 4, 20, 0, true);
        assertEquals("己卯", pillar(s, R.id.hcY, R.id.zvY));
        assertEquals(1, BoardTables.guaNumber);
        s = open(2000, 1, 4, 21, 20, true);
        assertEquals("庚辰", pillar(s, R.id.hcY, R.id.zvY));
        assertEquals(9, BoardTables.guaNumber);
        open(1900, 5, 15, 12, 0, true);
        assertEquals(1, BoardTables.guaNumber);
        // guaDirectionIndex equals the number except for 5, where a woman takes the directions of
        // 8.
        assertEquals(1, BoardTables.guaDirectionIndex);
        open(1900, 5, 15, 12, 0, false);
        assertEquals(5, BoardTables.guaNumber);
        assertEquals(8, BoardTables.guaDirectionIndex);
    }

    @Test
    public void relationIconsPulseAndLegendCardOpensAndCloses() {
        CalcSheet s = open(1985, 4, 5, 9, 5, true);
        // 己 (hour) and 甲 (day) combine into earth: a brown heart on both, pulsing.
        ImageView heart = s.findViewById(R.id.right_bottom_h);
        // An alpha of 255 means the icon is shown and 0 that it is hidden; the icons helper relies
        // on this.
        assertEquals(255, heart.getImageAlpha());
        assertEquals(R.drawable.ic_heart_brown, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertNotNull(heart.getAnimation());
        // 甲 (day) and 庚 (month) clash.
        assertEquals(255, ((ImageView) s.findViewById(R.id.right_top_m)).getImageAlpha());

        s.findViewById(R.id.mInterBlock).performClick();
        // The block opens the legend card, and the back press closes only the card; the activity
        // does not finish.
        assertEquals(View.VISIBLE, s.findViewById(R.id.card_info_view).getVisibility());
        assertEquals("Потенциальное столкновение.", text(s, R.id.cardInfo1));
        s.onBackPressed();
        assertEquals(View.INVISIBLE, s.findViewById(R.id.card_info_view).getVisibility());
        assertFalse(s.isFinishing());
    }

    // Relation icons shown in a column (1 hour ... 4 year, 5-7 the cycles), as drawable ids.
    private static List<Integer> icons(CalcSheet s, int column) {
        List<Integer> icons = new ArrayList<>();
        // cellIds[column - 1] holds the relation icon views of one column.
        for (int id : s.cellIds[column - 1]) {
            ImageView cell = s.findViewById(id);
            if (cell.getImageAlpha() == 255) {
                icons.add(shadowOf(cell.getDrawable()).getCreatedFromResId());
            }
        }
        return icons;
    }

    // 戊寅 year, 庚申 month, 庚寅 day; cycle year 2023 癸卯, cycle month April 丙辰. 寅卯辰 takes the
    // year's 寅, so it is the day's 寅, beside the month, that clashes with 申.
    @Test
    public void branchTakenByATripleLeavesItsTwinToTheNextLink() {
        CalcState.activeYear = 2023;
        CalcState.activeMonth = 4;
        CalcSheet s = open(1998, 7, 11, 12, 0, true);
        assertEquals(List.of(R.drawable.ic_heart_green), icons(s, 4));
        assertEquals(List.of(R.drawable.ic_swords_brown), icons(s, 3));
        assertEquals(List.of(R.drawable.ic_swords_brown), icons(s, 2));
    }

    @Test
    public void togglesAreChainedSavedAndReadBackAtStart() throws Exception {
        CalcSheet s = open(1985, 4, 5, 9, 5, true);
        ImageView cycleYearHeart = s.findViewById(R.id.right_bottom_cy);
        // The cycle year's 甲 combines with the hour's 己 while the cycle columns count.
        assertEquals(255, cycleYearHeart.getImageAlpha());
        // Each pair is a toggle and the value saved after clicking it. Luck off clears all (110 →
        // 0), month on sets all (→ 111), and year off clears year and month (→ 100).
        int[][] clicks = {{R.id.cCM_0_1, 110}, {R.id.c10_0_1, 0}, {R.id.cCM_0_1, 111}, {R.id.cCY_0_1, 100}};
        for (int[] click : clicks) {
            s.findViewById(click[0]).performClick();
            assertEquals(click[1], PreferenceManager.getDefaultSharedPreferences(s).getInt("BAZI_CHECKED", -1));
        }
        assertEquals("X+ +", text(s, R.id.c10_0_1) + text(s, R.id.cCY_0_1) + " " + text(s, R.id.cCM_0_1));
        // With the cycle year switched off, its heart is hidden.
        assertEquals(0, cycleYearHeart.getImageAlpha());

        CalcState.layerFlags = new int[]{1, 1, 1};
        // The start screen's version check waits on a server that never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("bazicalc.server", "http://127.0.0.1:" + silent.getLocalPort());
            Robolectric.buildActivity(LetsStart.class).setup();
            assertEquals("[1, 0, 0]", java.util.Arrays.toString(CalcState.layerFlags));
        } finally {
            System.clearProperty("bazicalc.server");
        }
    }

    @Test
    public void navigationToMainQiMenAndExitDialogNo() {
        CalcSheet s = open(1985, 4, 5, 9, 5, true);
        s.findViewById(R.id.BackToDatePickUp).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());

        s = open(1985, 4, 5, 9, 5, true);
        s.findViewById(R.id.goToQiMen).performClick();
        assertEquals(QiMenChart.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        s = open(1985, 4, 5, 9, 5, true);
        s.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // "Да" would end the JVM through System.exit, so only "Нет" is pressed.
        s = open(1985, 4, 5, 9, 5, true);
        s.findViewById(R.id.buttonExit).performClick();
        idle();
        // The exit dialog is a DialogFragment found by its tag.
        DialogFragment exit = (DialogFragment) s.getSupportFragmentManager().findFragmentByTag("dialogExit");
        AlertDialog dialog = (AlertDialog) exit.getDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(s.isFinishing());
    }

    // Runs the picker the sheet started, clicks the given view there and hands its result back.
    private static void pick(CalcSheet s, int openerId, Class<? extends Activity> picker, int request, int viewId,
                             String extraKey, int extraValue) {
        // Checks the started intent's target, request code and, if a key is given, one int extra.
        // It then builds the picker from that intent, clicks, and delivers the picker's result
        // code and intent to the sheet.
        s.findViewById(openerId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        if (extraKey != null) {
            assertEquals(extraValue, started.intent.getIntExtra(extraKey, -1));
        }
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        p.findViewById(viewId).performClick();
        shadowOf(s).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
    }

    @Test
    public void pickersRedrawTheCycleColumns() {
        CalcSheet s = open(1985, 4, 5, 9, 5, true);
        // The pickers get the natal pillars: zvM is the month branch 辰, hcD the day stem 甲.
        pick(s, R.id.c10_0, Luck10Select.class, 1, 1, "zvM", 5);
        assertEquals("1995", text(s, R.id.c10_0));
        assertEquals("己卯", pillar(s, R.id.hc10, R.id.zv10));

        // Request 3, view 13; hcD is 1, the 甲 day stem.
        pick(s, R.id.cCM_0, MonthSelect.class, 3, 13, "hcD", 1);
        // Month 13 is January of the next year, 丁丑 after a 甲 year.
        assertEquals("24/25", text(s, R.id.cCY_0));
        assertEquals("丁丑", pillar(s, R.id.hcCM, R.id.zvCM));

        s.findViewById(R.id.cCY_0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
        // where_from is 1 when the year picker is opened from the cycle year.
        assertEquals(1, started.intent.getIntExtra("where_from", -1));
        Activity years = Robolectric.buildActivity(YearSelect.class, started.intent).setup().get();
        // The year picker's views use the year itself as their id.
        years.findViewById(2029).performClick();
        years.findViewById(R.id.yearConfirm).performClick();
        shadowOf(s).receiveResult(started.intent, shadowOf(years).getResultCode(), shadowOf(years).getResultIntent());
        // A new cycle year (2029 = 己酉) brings back its current luck pillar: 2025, 丙子.
        assertEquals("29/30", text(s, R.id.cCY_0));
        assertEquals("己酉", pillar(s, R.id.hcCY, R.id.zvCY));
        assertEquals("2025", text(s, R.id.c10_0));
    }

    @Test
    public void dayStemDescriptionComesFromServerAndIsCached() throws Exception {
        StubServerProcess server = new StubServerProcess();
        try {
            CalcSheet s = open(1985, 4, 5, 9, 5, true);
            AppState.values.clear();
            s.findViewById(R.id.hcD).performClick();
            // Waits up to 100 × 50 ms, about 5 seconds, for the reply to fill the popup.
            for (int i = 0; i < 100 && text(s, R.id.popupInfo).isEmpty(); i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(View.VISIBLE, s.findViewById(R.id.card_info_view).getVisibility());
            // The day stem's text is cached under the stem plus "D" and holds HTML, which fromHtml
            // turns into the shown text.
            assertEquals(text(s, R.id.popupInfo), android.text.Html.fromHtml((String) AppState.values.get("甲D")).toString());
        } finally {
            server.stop();
            System.clearProperty("bazicalc.server");
        }
    }
}
