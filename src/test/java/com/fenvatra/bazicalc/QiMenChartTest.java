/*
 * Checks QiMenChart against charts worked out by hand in the comments. open writes the birth
 * moment into the static CalcState and then builds a fresh activity, so every value must be set
 * before setup runs. The helpers text, click and palace always read the chart from the latest
 * open. Default SharedPreferences hold the void and method choices (QM_EMPTY, QM_SERVICE), so a
 * choice made in one open carries into the next within a test. palaceTapShowsReading starts a
 * StubServerProcess for the palace reading, and tearDown clears the server property it leaves set.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import app.actions.CalcState;
import app.actions.SolarTerms;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import testsupport.StubServerProcess;

/**
 * Dates are worked out by hand from the standard rules. 2021-05-16 is a 甲子 day (BaziChart's own
 * epoch), 2021-07-15 the next one. At UTC+3 立夏 is 5 May, 小暑 7 Jul, 冬至 2020 21 Dec; the ЧЖ
 * calendar counts term days at UTC+8 (小满 21 May, 大雪 7 Dec 2021). Earth stems are laid 戊己庚辛壬癸丁丙乙 from the ju palace (yang up, yin down);
 * the heaven plate, stars, doors and spirits turn on the ring 1-8-3-4-9-2-7-6, the centre riding
 * with palace 2.
 */
@RunWith(RobolectricTestRunner.class)
public class QiMenChartTest {

    private SharedPreferences prefs;
    /**
     * Replaced by every open, so a click after a reopen goes to the new activity.
     */
    private QiMenChart chart;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Longitude 0 leaves out the solar-time shift; the store is static across tests
        CalcState.standardOffset = 3f;
        // With DST and manual offsets at zero only the standard UTC+3 offset counts.
        CalcState.dstOffset = CalcState.manualOffset = 0f;
        CalcState.longitude = 0;
        CalcState.isMale = true;
        // The current-year mode shows this value: modeView6 reads 2024 and gives ju 3.
        CalcState.activeYear = 2024;
        CalcState.activeMonth = 5;
    }

    @After
    public void tearDown() {
        // StubServerProcess.stop leaves bazicalc.server set, so without this the tests after
        // palaceTapShowsReading would post to a closed port.
        System.clearProperty("bazicalc.server");
    }

    private void open(int year, int month0, int day, int hour) {
        CalcState.year = year;
        CalcState.month = month0;
        CalcState.day = day;
        CalcState.hour = hour;
        // A negative hour gives minute -1 as well; open with hour -1 is the unknown hour that
        // voidPillarLabelCyclesAndIsSaved uses to get the day chart.
        CalcState.minute = hour < 0 ? -1 : 0;
        // Resets the mode, because a test's clicks leave it changed in the static store (modeView6
        // leaves 6).
        CalcState.chartMode = 0;
        chart = Robolectric.buildActivity(QiMenChart.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) chart.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        chart.findViewById(id).performClick();
    }

    // Heaven stem, door, star and spirit of palace p
    private String palace(int p) {
        // The four id arrays are indexed by palace number, as in palace(6).
        return text(chart.palaceTextIdsC[p]) + text(chart.palaceTextIdsF[p]) + text(chart.palaceTextIdsG[p])
                + text(chart.palaceTextIdsI[p]);
    }

    // 2021-05-16 12:00, 立夏 (yang 4 1 7), 甲子 heads the upper yuan: yang ju 4, 戊 in 4 ... 癸 in 9,
    // 丁 1 丙 2 乙 3. Hour 庚午 (xun 甲子, lead 戊): 戊 turns from 4 to 庚's palace 6, four ring steps,
    // with star 輔 and spirit 符; the door 杜 of palace 4 goes 6 hours on to palace 1 (傷 to 6). The centre 己
    // rides with 丙 of palace 2 to palace 8. Day void 戌亥 is palace 6, which holds the day's lead 戊.
    // The day's horse (子: 寅) stands in palace 8, the year's (丑: 亥) in 6.
    @Test
    public void hourChartByTermAndYuanTurnsThePlates() {
        open(2021, 4, 16, 12);
        assertEquals("Ян 4", text(R.id.qmJu));
        assertEquals("戊傷輔符", palace(6));
        assertEquals("癸杜英蛇", palace(1));
        assertEquals("丙景芮陰", palace(8));
        assertEquals("己", text(R.id.palaceTextE8));
        assertEquals("禽", text(R.id.palaceTextH8));
        // The day's void palace 6 is marked by the qm_palace_void_day background.
        assertEquals(R.drawable.qm_palace_void_day, shadowOf(chart.findViewById(R.id.palaceLayout6).getBackground()).getCreatedFromResId());
        assertEquals("庚午", text(R.id.pillar0Stem) + text(R.id.pillar0Branch));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.dayHorseIcon8).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.dayHorseIcon6).getVisibility());
        assertEquals(View.VISIBLE, chart.findViewById(R.id.yearHorseIcon6).getVisibility());
    }

    // 2021-07-15 04:00, 小暑 (yin 8 2 5), 甲子 upper: yin ju 8, 戊 8 己 7 庚 6 辛 5 壬 4 癸 3 丁 2
    // 丙 1 乙 9. Hour 丙寅: 戊 turns from 8 to 丙's palace 1 with star 任; the door 生 of palace 8
    // goes 2 hours back to 6; spirits run backward from 1 (天 follows 符 clockwise). 丁 of palace 2
    // and the centre 辛 go to palace 9.
    @Test
    public void yinDunRunsBackward() {
        open(2021, 6, 15, 4);
        assertEquals("Инь 8", text(R.id.qmJu));
        assertEquals("戊傷任符", palace(1));
        assertEquals("癸杜冲天", palace(8));
        assertEquals("丙生蓬蛇", palace(6));
        assertEquals("丁", text(R.id.palaceTextC9));
        assertEquals("辛", text(R.id.palaceTextE9));
    }

    // Day chart: of the 甲子 days around 冬至 2020 (17 Nov, 16 Jan) the nearer, 16 Jan, opens yang dun;
    // 120 days on, 16 May heads the lower yuan, which starts at ju 4 (甲子 in 戊's palace, 伏吟).
    // Month 癸巳 is in xun 甲申 and 2021 in the middle of the 15-year cycle: yin 2. Year ju falls one
    // a year from 9 in 1919: 2021 gives 6 and the current year 2024 gives 3.
    @Test
    public void modesDrawDayMonthYearAndCurrentYear() {
        open(2021, 4, 16, 12);
        // Each mode button redraws the chart in place; after modeView6 CalcState.chartMode reads
        // 6.
        click(R.id.modeView2);
        assertEquals("Ян 4", text(R.id.qmJu));
        assertEquals("戊", text(R.id.palaceTextC4));
        click(R.id.modeView3);
        assertEquals("Инь 2", text(R.id.qmJu));
        click(R.id.modeView4);
        assertEquals("Инь 6", text(R.id.qmJu));
        click(R.id.modeView6);
        assertEquals("Инь 3", text(R.id.qmJu));
        // The current-year button is labelled with CalcState.activeYear.
        assertEquals("2024", text(R.id.modeView6));
        assertEquals(6, CalcState.chartMode);
    }

    // Hour unknown, so the day chart. Void of day 甲子: 戌亥 (palace 6); month 癸巳: 午未 (9, 2); year
    // 辛丑: 辰巳 (4); the hour choice without an hour keeps the day's.
    @Test
    public void voidPillarLabelCyclesAndIsSaved() {
        open(2021, 4, 16, -1);
        TextView label = chart.findViewById(R.id.qmVoidPillar);
        assertEquals("Д", label.getText().toString());
        // Column 10 of palaceCells is 1 for a palace of the chosen void and 0 otherwise.
        assertEquals(1, chart.palaceCells[6][10]);
        label.performClick();
        assertEquals("М", label.getText().toString());
        // Both flags are 0 or 1, so the AND is 1 only when palace 9 and palace 2 are both marked.
        assertEquals(1, chart.palaceCells[9][10] & chart.palaceCells[2][10]);
        assertEquals(0, chart.palaceCells[6][10]);
        label.performClick();
        assertEquals(1, chart.palaceCells[4][10]);
        label.performClick();
        assertEquals("Ч", label.getText().toString());
        assertEquals(1, chart.palaceCells[6][10]);
        // The default 1 makes the check fail if nothing was saved; after the cycle Д, М, year, Ч
        // the stored value is 0.
        assertEquals(0, prefs.getInt("QM_EMPTY", 1));
    }

    // ЧЖ: the 符头 of 16 May opens 小满 (21 May) 5 days early (超神), so its upper ju 5 instead of
    // 立夏's 4. 符头 come every 15 days: 27 Nov 2021 opens 大雪 (7 Dec) 10 days early, more than
    // nine, so 大雪 is run twice (置闰): 24 Dec is in the lower yuan of the second run, yin 1, though
    // 冬至 has passed. 冬至 then opens on 27 Dec (接气): 6 Jan 2022 is its lower yuan, 4, where by
    // solar term (ЧБ) it would be 小寒's lower 5.
    @Test
    public void zhiRunMethodTakesJuFromTheLeapCalendar() {
        open(2021, 4, 16, 12);
        click(R.id.qmService);
        // One click switches the method label from ЧБ to ЧЖ and saves QM_SERVICE 1; the default 0
        // makes a missing key fail.
        assertEquals("ЧЖ", text(R.id.qmService));
        assertEquals(1, prefs.getInt("QM_SERVICE", 0));
        assertEquals("Ян 5", text(R.id.qmJu));
        // The reopened chart reads the saved QM_SERVICE, so this and the next open still use ЧЖ.
        open(2021, 11, 24, 12);
        assertEquals("Инь 1", text(R.id.qmJu));
        open(2022, 0, 6, 12);
        assertEquals("Ян 4", text(R.id.qmJu));
    }

    // 2021-05-01 00:00: by solar term two decades stand in their branch's palace, by ЧЖ none.
    @Test
    public void decadesOfTheOtherMethodReplaceTheShownOnes() {
        open(2021, 4, 1, 0);
        assertEquals("Переходная 10-ка: 2100, 2120", text(R.id.qmTransitionDecade));
        click(R.id.qmService);
        // Under ЧЖ the transition-decade line is empty rather than hidden.
        assertEquals("", text(R.id.qmTransitionDecade));
    }

    @Test
    public void palaceTapShowsReading() throws Exception {
        open(2021, 4, 16, 12);
        // Before any account is set the tap answers at once with the text about binding a package.
        click(R.id.palaceLayout6);
        assertTrue(text(R.id.qmMessage).contains("привязать свой пакет"));

        // The server and the EMAIL preference come before the reopen so the new chart uses both.
        StubServerProcess server = new StubServerProcess();
        server.addAccount("qm@example.org", "1234", true);
        prefs.edit().putString("EMAIL", "qm@example.org").commit();
        open(2021, 4, 16, 12);
        click(R.id.palaceLayout6);
        // Palace 6 holds 戊 under 傷, 輔 and 符
        assertTrue(awaitMessage().startsWith("Дворец 6"));
        assertTrue(text(R.id.qmMessage).contains("Дверь 傷"));
        // stop closes the port but keeps the property, so this request fails to connect and the
        // chart shows its error text.
        server.stop();
        click(R.id.palaceLayout1);
        assertEquals("Ошибка: нет связи с сервером", awaitMessage());
    }

    // The reply comes from a worker thread through the main looper
    private String awaitMessage() throws InterruptedException {
        TextView message = chart.findViewById(R.id.qmMessage);
        // Clearing first keeps an earlier message from being taken for the reply.
        message.setText("");
        // At most 200 rounds of 50 ms, about 10 s; each round idles the main looper so the posted
        // reply can reach the view. On timeout the empty text makes the caller's assertion fail.
        for (int i = 0; i < 200 && message.getText().length() == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, message.getVisibility());
        return message.getText().toString();
    }

    // The year's void 辰巳 marks the month's 巳; the hour's (庚午: 戌亥) does not, once the chart is redrawn.
    @Test
    public void buttonsShowHelpPickYearExitAndGoBack() {
        // Written before open so the chart starts at the year's void, as the comment above says.
        prefs.edit().putInt("QM_EMPTY", 3).commit();
        open(2021, 4, 16, 12);
        // A background on the month branch means it is marked void.
        assertNotNull(chart.findViewById(R.id.pillar2Branch).getBackground());
        click(R.id.qmVoidPillar);
        click(R.id.qmHelp);
        assertTrue(text(R.id.qmMessage).startsWith("Час, День"));
        // Tapping the message hides it.
        click(R.id.qmMessage);
        assertEquals(View.GONE, chart.findViewById(R.id.qmMessage).getVisibility());

        click(R.id.qmRight);
        ShadowActivity.IntentForResult pick = shadowOf(chart).getNextStartedActivityForResult();
        assertEquals(YearSelect.class.getName(), pick.intent.getComponent().getClassName());
        // The chart asks YearSelect for a result with request code 2.
        assertEquals(2, pick.requestCode);
        // Does what YearSelect's confirm does, then hands the result back so the chart redraws:
        // the label reads 2030 and the month branch loses its mark.
        CalcState.activeYear = 2030;
        shadowOf(chart).receiveResult(pick.intent, Activity.RESULT_OK, new Intent());
        assertEquals("2030", text(R.id.modeView6));
        assertNull(chart.findViewById(R.id.pillar2Branch).getBackground());

        click(R.id.qmButton15);
        // Idling lets the pending fragment transaction run before the dialog is looked up by its
        // tag.
        ShadowLooper.idleMainLooper();
        assertNotNull(chart.getSupportFragmentManager().findFragmentByTag("dialogExit"));
        // qmButton8 leaves for MainActivity.
        click(R.id.qmButton8);
        assertEquals(MainActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    // 日家奇门: one ju a day, yang up from 1/7/4 and yin down from 9/3/6 at the upper/middle/lower 甲子
    @Test
    public void dayChartTablesCountOneJuADay() {
        // The third index picks the upper, middle or lower 甲子 (0, 1, 2); one step in the first
        // index raises yang ju by one, 1 to 2, and lowers yin ju, 9 to 8.
        assertEquals(1, SolarTerms.yangTermTable[1][1][0]);
        assertEquals(2, SolarTerms.yangTermTable[2][1][0]);
        // 癸亥 closes the upper yuan at 6, so the middle 甲子 goes on at 7
        assertEquals(6, SolarTerms.yangTermTable[10][6][0]);
        assertEquals(7, SolarTerms.yangTermTable[1][1][1]);
        assertEquals(4, SolarTerms.yangTermTable[1][1][2]);
        assertEquals(9, SolarTerms.yinTermTable[1][1][0]);
        assertEquals(8, SolarTerms.yinTermTable[2][1][0]);
        assertEquals(3, SolarTerms.yinTermTable[1][1][1]);
        assertEquals(6, SolarTerms.yinTermTable[1][1][2]);
    }
}
