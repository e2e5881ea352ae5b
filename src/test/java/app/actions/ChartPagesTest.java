/*
 * Runs the chart screen under Robolectric and checks its pages: the star table on page 0, the day
 * grid on page 1, the palaces on page 2 and the image on page 3. Birth data and settings are
 * static fields in CalcState, so setUp resets them and open writes the birth before the activity
 * is built. Swipes go one page at a time so the pager drops and rebuilds fragments as it does on a
 * device. Description tests start a local server and wait for replies that arrive on a worker
 * thread.
 */
package app.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.R;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class ChartPagesTest {

    @Before
    public void setUp() {
        // The relation icons pulse for ever: with frames paused, idle() stays bounded.
        ShadowChoreographer.setPaused(true);
        // Static state carries over between tests, so every field the screens read is set here.
        CalcState.standardOffset = 3;
        CalcState.dstOffset = CalcState.manualOffset = 0;
        CalcState.longitude = 0;
        CalcState.activeYear = 2024;
        CalcState.activeMonth = 5;
        CalcState.layerFlags = new int[]{1, 1, 1};
        CalcState.isMale = true;
        // With the shown-message count at 0 and the AppState cache empty, neither the help text
        // nor the cached descriptions leak in from another test.
        CalcState.serviceMsgShown = 0;
        AppState.values.clear();
    }

    /**
     * An hour and minute of -1 mean the birth hour is unknown.
     */
    private static CalcSheet open(int year, int month0, int day, int hour, int minute) {
        CalcState.year = year;
        CalcState.month = month0;
        CalcState.day = day;
        CalcState.hour = hour;
        CalcState.minute = minute;
        // Clearing both flags makes every open start from a new chart, as a first opening does.
        BoardTables.natalDone = false;
        BoardTables.pendingUpdate = false;
        CalcSheet s = Robolectric.buildActivity(CalcSheet.class).setup().get();
        idle();
        return s;
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within 100 ms of test time.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    // Replies come on a worker thread and are posted to the UI thread.
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 200 × 25 ms, about 5 seconds, and returns anyway; the assertion that
        // follows then fails.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            idle();
        }
    }

    // Swipes one page at a time, as a finger does, and returns the page shown at position.
    private static View swipeTo(CalcSheet s, int position) {
        while (s.viewPager.getCurrentItem() != position) {
            // Passing false turns off the smooth scroll, so each step lands at once before idle
            // runs its layout.
            s.viewPager.setCurrentItem(s.viewPager.getCurrentItem() + (position > s.viewPager.getCurrentItem() ? 1 : -1), false);
            idle();
        }
        // Fragments are looked up by the tag "f" plus their position.
        return s.getSupportFragmentManager().findFragmentByTag("f" + position).getView();
    }

    private static CalendarFragment starPage(CalcSheet s) {
        swipeTo(s, 0);
        return (CalendarFragment) s.getSupportFragmentManager().findFragmentByTag("f0");
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // The cell of row 1 (under the message) in column c.
    private static TextView cell(CalendarFragment f, int c) {
        return (TextView) ((LinearLayout) f.rowsContainer.getChildAt(1)).getChildAt(c);
    }

    @Test
    public void starTableWithOneTimeHelpKeepsItsLayoutWhenMadeAnew() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putInt("SERVICE_MSG_1", 1).commit();
        CalcState.serviceMsgCount = 1;
        CalcSheet s = open(1985, 4, 5, 9, 5);
        CalendarFragment f = starPage(s);
        assertTrue(f.messageView.getText().toString().startsWith("Нужна справка"));
        assertEquals(2, prefs.getInt("SERVICE_MSG_1", 0));
        // Row 1 holds the first star of every column, hour to cycle month.
        for (int c = 0; c < 7; c++) {
            // Html.fromHtml strips the markup of the grid entry, leaving the text the cell shows.
            assertEquals(Html.fromHtml(BoardTables.resultGrid[c][0]).toString(), cell(f, c).getText().toString());
        }
        // A click on the message clears it.
        f.messageView.performClick();
        assertEquals("", f.messageView.getText().toString());

        // The pager drops page 1 on the way to page 4 and makes it anew on the way back: it keeps
        // its table, the other pages keep theirs, and the hint is not shown twice.
        assertNotNull(swipeTo(s, 3).findViewById(R.id.pageImage));
        CalendarFragment first = f;
        f = starPage(s);
        assertNotSame(first, f);
        // The rebuilt fragment shows the same first star, and the help stays hidden because the
        // counter is already 2.
        assertEquals("Звезда Академика", cell(f, 0).getText().toString());
        assertEquals("", f.messageView.getText().toString());
        assertNotNull(swipeTo(s, 1).findViewById(R.id.pageDayGrid));
    }

    // Turned, the screen is made anew with its pages, and each page keeps its own layout.
    @Test
    public void pagesKeepTheirLayoutsWhenTheScreenIsMadeAnew() {
        open(1985, 4, 5, 9, 5);
        // This first activity exists only to produce a saved state: it is saved, taken down and
        // destroyed, and a new one is built from the Bundle.
        ActivityController<CalcSheet> turned = Robolectric.buildActivity(CalcSheet.class).setup();
        Bundle state = new Bundle();
        turned.saveInstanceState(state).pause().stop().destroy();
        CalcSheet s = Robolectric.buildActivity(CalcSheet.class).setup(state).get();
        idle();
        assertNotNull(swipeTo(s, 0).findViewById(R.id.pageRows));
        assertNotNull(swipeTo(s, 1).findViewById(R.id.pageDayGrid));
        assertNotNull(swipeTo(s, 3).findViewById(R.id.pageImage));
    }

    @Test
    public void starDescriptionFetchedCachedOfflineAndUnknown() throws Exception {
        // The finally block stops the server and clears bazicalc.server, so later tests do not aim
        // at a closed port.
        StubServerProcess server = new StubServerProcess();
        try {
            CalendarFragment f = starPage(open(1985, 4, 5, 9, 5));
            // Emptying the cached text forces a fetch; afterwards the entry holds the fetched
            // HTML.
            BoardTables.labelTable[3][2] = "";
            cell(f, 0).performClick();
            await(() -> f.messageView.getText().toString().startsWith("Звезда Академика ("));
            assertEquals("Звезда Академика (文昌) — ум, учёба, экзамены, литературный дар.", f.messageView.getText().toString());
            assertTrue(BoardTables.labelTable[3][2].startsWith("<b>Звезда Академика"));

            // With the server stopped, the second click can only be answered from labelTable.
            server.stop();
            f.messageView.performClick();
            cell(f, 0).performClick();
            assertTrue(f.messageView.getText().toString().startsWith("Звезда Академика ("));

            // The star in column 1 has no cached text, so its request fails and the error is
            // shown.
            cell(f, 1).performClick();
            await(() -> f.messageView.getText().toString().startsWith("Ошибка"));
            assertEquals("Ошибка: нет связи с сервером", f.messageView.getText().toString());

            CalendarFragment.selectText(f, "Звезда Путника");
            // This star has no text at all, and the reply comes at once, with no await.
            assertEquals("Пока нет описания", f.messageView.getText().toString());
        } finally {
            server.stop();
            System.clearProperty("bazicalc.server");
        }
    }

    @Test
    public void dayGridOf1985MaleChart() {
        // 甲辰 day, 己巳 hour, 庚辰 month, 乙丑 year; Kua 6 (West group, 生气 in the West).
        View v = swipeTo(open(1985, 4, 5, 9, 5), 1);
        assertEquals("6", text(v, R.id.kuaNumber));
        // The eight direction labels are read in order from kuaDir0 to kuaDir7.
        assertEquals("З СВ ЮЗ СЗ Ю В С ЮВ", text(v, R.id.kuaDir0) + " " + text(v, R.id.kuaDir1) + " " + text(v, R.id.kuaDir2) + " "
                + text(v, R.id.kuaDir3) + " " + text(v, R.id.kuaDir4) + " " + text(v, R.id.kuaDir5) + " " + text(v, R.id.kuaDir6) + " " + text(v, R.id.kuaDir7));
        assertEquals("Пустота по дню: 寅卯, по часу 戌亥, по месяцу 申酉, по году 戌亥", text(v, R.id.voidText));
        assertEquals("Цветок Персика по дню 酉, по году 午", text(v, R.id.peachText));
        assertEquals("Почтовая Лошадь по дню 寅, по году 亥", text(v, R.id.horseText));
        assertEquals("Звезда Академика по дню 巳, по году 午", text(v, R.id.academicText));
        assertEquals("Благородный по дню 丑未, по году 子申", text(v, R.id.noblemanText));
        assertEquals("Благородный ТайЧи по дню 子午, по году 子午", text(v, R.id.taiJiText));
        assertEquals("Регулирующие Божества: 庚 壬 丁", text(v, R.id.deitiesText));
        // 命宫: 辰 month past 谷雨 counts as the 4th, 巳 hour, so 未; 乙 year gives 癸未. 胎元 of 庚辰 is 辛未.
        assertEquals("癸未", text(v, R.id.lifePalaceStem) + text(v, R.id.lifePalaceBranch));
        assertEquals("辛未", text(v, R.id.conceptionStem) + text(v, R.id.conceptionBranch));
        assertEquals("Сезон: Хлебные дожди", text(v, R.id.seasonText));
        assertEquals("Старт Столпов Удачи через 10 л. 1 м. после ДР", text(v, R.id.luckStartText));
        assertEquals("Двухчасовка: с 9:00", text(v, R.id.twoHourText));
    }

    @Test
    public void deitiesOfBingInYouMonthAndTwoHourStartBeforeMidnight() {
        // Longitude 61 at UTC+3 puts solar time 64 minutes ahead: 01:30 is 02:34, the 丑 hour,
        // which starts at 23:56 on the clock. 丙子 day in the 酉 month: 壬 and 癸.
        CalcState.longitude = 61;
        // 2000, month0 8, is 15 September.
        View v = swipeTo(open(2000, 8, 15, 1, 30), 1);
        assertEquals("Регулирующие Божества: 壬 癸", text(v, R.id.deitiesText));
        assertEquals("Двухчасовка: с 23:56", text(v, R.id.twoHourText));
    }

    @Test
    public void palacesFromLifePalaceAndDayMasterImage() {
        CalcSheet s = open(1985, 4, 5, 9, 5);
        View v = swipeTo(s, 2);
        // With an hour given, the no-hour notice is empty.
        assertEquals("", text(v, R.id.noHourText));
        // Palace 1 on 未 (t18) with 癸, which is in its grave there; palace 2 on the next branch 申.
        assertEquals("1. Жизнь/Судьба 癸 Могила", text(v, R.id.t18) + " " + text(v, R.id.t28) + " " + text(v, R.id.t38));
        assertEquals("2. Братья/сестры 甲", text(v, R.id.t19) + " " + text(v, R.id.t29));
        ImageView image = swipeTo(s, 3).findViewById(R.id.dayMasterImage);
        // The 甲 day master (stem 1) uses day_master_1.
        assertEquals(R.drawable.day_master_1, shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutHourTheHourColumnLifePalaceAndPalacesStayEmpty() {
        CalcSheet s = open(1985, 4, 5, -1, -1);
        // Without an hour, the first cell of the hour column is empty.
        assertEquals("", cell(starPage(s), 0).getText().toString());
        View v = swipeTo(s, 1);
        assertEquals("", text(v, R.id.lifePalaceStem) + text(v, R.id.twoHourText));
        v = swipeTo(s, 2);
        assertTrue(text(v, R.id.noHourText).startsWith("Без часа"));
        assertEquals("", text(v, R.id.t18) + text(v, R.id.t28));
    }

    @Test
    public void signDescriptionsOnTheChartFetchedCachedAndOffline() throws Exception {
        StubServerProcess server = new StubServerProcess();
        try {
            // 1949-10-01 is a 甲子 day: the day pillar has a text on the server.
            CalcSheet s = open(1949, 9, 1, 12, 0);
            // D_0 opens the day pillar's card; its text is fetched and then kept in
            // AppState.values under the pillar's two characters.
            s.findViewById(R.id.D_0).performClick();
            await(() -> text(s.getWindow().getDecorView(), R.id.popupInfo).startsWith("День"));
            assertEquals(View.VISIBLE, s.findViewById(R.id.card_info_view).getVisibility());
            assertEquals("День 甲子 — Дерево на Воде: Господин Дня опирается на Печать (癸).", text(s.getWindow().getDecorView(), R.id.popupInfo));
            assertTrue(((String) AppState.values.get("甲子")).startsWith("<b>День 甲子"));

            server.stop();
            // Closing the card and opening it again with the server down must give the cached
            // text.
            s.findViewById(R.id.cancelButton).performClick();
            s.findViewById(R.id.D_0).performClick();
            assertEquals(View.VISIBLE, s.findViewById(R.id.card_info_view).getVisibility());
            assertTrue(text(s.getWindow().getDecorView(), R.id.popupInfo).startsWith("День 甲子"));

            // The year pillar has nothing cached, so its card shows the connection error.
            s.findViewById(R.id.Y_0).performClick();
            await(() -> text(s.getWindow().getDecorView(), R.id.popupInfo).startsWith("Ошибка"));
            assertEquals("Ошибка: нет связи с сервером", text(s.getWindow().getDecorView(), R.id.popupInfo));
        } finally {
            server.stop();
            System.clearProperty("bazicalc.server");
        }
    }
}
