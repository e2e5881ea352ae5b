/*
 * Exercises the main birth-data screen under Robolectric. It covers date and time through the grid
 * screens and the voice recogniser, the city search with its zone and summer shift, manual zones,
 * gender labels, reset, the web and email screens, and the exit dialog. Sub-screens write to the
 * static CalcState and the main screen reads it when their result comes back, so setUp and
 * tearDown both clear it. The server property points at a closed port by default; the one test
 * that needs replies starts its own server process and polls the main looper until they arrive.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.actions.CalcState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServerProcess;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Built fresh in setUp after CalcState is cleared; the helpers click and read its views.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // A closed port: the promo request fails at once.
        System.setProperty("bazicalc.server", "http://127.0.0.1:9");
        clearBirthData();
        // A fixed zone, whatever the machine's: the automatic offset starts at 0.
        CalcState.zone = "UTC";
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty("bazicalc.server");
        clearBirthData();
    }

    // CalcState is static and outlives a test: each test starts and leaves it without birth data.
    private static void clearBirthData() {
        CalcState.year = CalcState.month = CalcState.day = CalcState.hour = CalcState.minute = -1;
        CalcState.cityName = "";
        CalcState.zone = null;
        CalcState.latitude = CalcState.longitude = 0;
        CalcState.manualOffset = 0;
        CalcState.isMale = true;
        CalcState.noteText = "";
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Waits up to about ten seconds, idling before each check so replies posted from worker
        // threads can run, and once more after the loop for work posted during the last sleep.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private IntentForResult click(int id) {
        main.findViewById(id).performClick();
        // Returns the activity that the click started for a result, or null if it started none.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    private void voice(String said) {
        IntentForResult request = click(R.id.dateButton);
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList(said, "-")));
        // The recogniser's reply is delivered with RESULT_OK under the request the button itself
        // made, with the phrase first in the list of alternatives.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    private void search(String typed) {
        // Tapping the city field opens the search; text set into the input fills the result slots
        // with no looper idle in between.
        main.findViewById(R.id.cityNameText).performClick();
        ((EditText) main.findViewById(R.id.name_input)).setText(typed);
    }

    private Object zoneShown() {
        // The selected item is the label shown, such as 'Авто: 5.5' for an automatic zone or 'UTC
        // +3.0' for a manual one.
        return ((Spinner) main.findViewById(R.id.timezoneSpinner)).getSelectedItem();
    }

    @Test
    public void dateGridSetsDateAndKeepsNote() {
        ((EditText) main.findViewById(R.id.noteInput)).setText("Иван");
        IntentForResult request = click(R.id.dateRow);
        // Request code 2 marks the date grid; the grid writes to CalcState itself, so an empty
        // result intent is enough.
        assertEquals(2, request.requestCode);
        MainDateSelect grid = Robolectric.buildActivity(MainDateSelect.class, request.intent).setup().get();
        // Cells are looked up by numeric view id; the three clicks pick day, month and year, which
        // together show as '10 сентября 1985'.
        grid.findViewById(10).performClick();
        grid.findViewById(208).performClick();
        grid.findViewById(1985).performClick();
        grid.findViewById(R.id.ButtonBack).performClick();
        assertTrue(grid.isFinishing());
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("10 сентября 1985", text(main, R.id.dateText));
        // The note typed before the grid opened survives the return.
        assertEquals("Иван", text(main, R.id.noteInput));
    }

    @Test
    public void dateGridWithoutMonthKeepsOldDate() {
        MainDateSelect grid = Robolectric.buildActivity(MainDateSelect.class,
                click(R.id.dateRow).intent).setup().get();
        // Only a day and a year are picked, so Back is refused with a toast, the grid stays open
        // and CalcState's day stays at -1.
        grid.findViewById(3).performClick();
        grid.findViewById(1990).performClick();
        grid.findViewById(R.id.ButtonBack).performClick();
        assertEquals("Вы не выбрали месяц!", ShadowToast.getTextOfLatestToast());
        assertFalse(grid.isFinishing());
        assertEquals(-1, CalcState.day);
    }

    @Test
    public void timeGridSetsTime() {
        IntentForResult request = click(R.id.timeRow);
        // Request code 3 marks the time grid, which also reports back through CalcState.
        assertEquals(3, request.requestCode);
        MainTimeSelect grid = Robolectric.buildActivity(MainTimeSelect.class, request.intent).setup().get();
        grid.findViewById(8).performClick();
        grid.findViewById(205).performClick();
        grid.findViewById(R.id.ButtonBack).performClick();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        assertEquals("07:05", text(main, R.id.timeText));
    }

    @Test
    public void voiceSetsDateAndTime() {
        IntentForResult request = click(R.id.dateButton);
        // Request code 100 marks the voice request, which asks for Russian recognition.
        assertEquals(100, request.requestCode);
        assertEquals("ru", request.intent.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        voice("5 мая 1985 9:05");
        assertEquals("Дата разобрана :)!", ShadowToast.getTextOfLatestToast());
        // One phrase carries both date and time; the hour comes back zero-padded as '09:05'.
        assertEquals("5 мая 1985", text(main, R.id.dateText));
        assertEquals("09:05", text(main, R.id.timeText));
    }

    @Test
    public void voiceRejectsBadText() {
        // Empty text, a day above 31, a year past the grid's range and words without digits are
        // each refused. The last checks show that the day is still -1 and the placeholder remains,
        // so none of the phrases set a date.
        voice("");
        assertEquals("Не смог разобрать ввод даты :(", ShadowToast.getTextOfLatestToast());
        voice("45 мая 1985");
        assertTrue(ShadowToast.showedToast("День за границами диапазона 1-31"));
        // 2030 has no cell in the date grid, so voice refuses it as well.
        voice("1 мая 2030");
        assertTrue(ShadowToast.showedToast("Год за границами диапазона 1930-2029"));
        voice("пятое мая");
        assertEquals(-1, CalcState.day);
        assertEquals("введите дату", text(main, R.id.dateText));
    }

    @Test
    public void citySearchSetsPlaceAndZone() {
        search("сан");
        // A prefix fills the result card, and slots past the last match stay empty; a single Latin
        // letter also finds matches.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cityCard).getVisibility());
        assertEquals("Санкт-Петербург, Санкт-Петербург", text(main, R.id.O1));
        assertEquals("Сантьяго, Столичная область", text(main, R.id.Q3));
        assertEquals("", text(main, R.id.Q4));
        search("a");
        assertFalse(text(main, R.id.O2).isEmpty());
        search("mumb");
        main.findViewById(R.id.O1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, main.findViewById(R.id.cityCard).getVisibility());
        // Picking a city shows its name with region, writes the latitude and longitude into the
        // two offset fields and sets the zone, whose automatic offset here is 5.5 hours.
        assertEquals("Mumbai, Maharashtra", text(main, R.id.cityNameText));
        assertEquals("19.0728", text(main, R.id.offsetText));
        assertEquals("72.8826", text(main, R.id.offsetValueText));
        assertEquals("Asia/Kolkata", CalcState.zone);
        assertEquals("Авто: 5.5", zoneShown());
    }

    @Test
    public void summerTimeShowsItsShift() {
        // A summer date set before the city is picked makes the automatic offset 1.0, and the
        // screen states the added shift.
        CalcState.year = 1985;
        CalcState.month = 6;
        CalcState.day = 10;
        search("лондон");
        main.findViewById(R.id.O1).performClick();
        assertEquals("Учтена поправка на декретное/летнее время (+1.0)", text(main, R.id.inClassText));
        assertEquals("Авто: 1.0", zoneShown());
    }

    @Test
    public void cityWithZoneUnknownToJodaGetsNoShift() {
        // A one-row table whose zone id the time library does not know: the pick still sets the
        // name and coordinates, but the summer shift stays 0. The table is emptied right after the
        // click, so later tests do not find this row.
        CalcState.cityTable = new String[][] {{"Нигдеград", "Nowhere/City", "1.5", "2.5", "XX", "0"}};
        search("нигде");
        main.findViewById(R.id.O1).performClick();
        CalcState.cityTable = new String[0][];
        assertEquals("Нигдеград", text(main, R.id.cityNameText));
        assertEquals("1.5", text(main, R.id.offsetText));
        assertEquals(0f, CalcState.dstOffset, 0);
    }

    @Test
    public void manualZoneIsKeptUntilCityChosen() {
        Spinner zones = main.findViewById(R.id.timezoneSpinner);
        // Picking a fixed offset marks the zone as chosen by the user, and a new date does not
        // replace it; picking a city switches back to automatic and sets manualOffset to 0.
        zones.setSelection(Arrays.asList(main.timezoneNames).indexOf("UTC +3.0"));
        ShadowLooper.idleMainLooper();
        assertEquals("Часовая поправка установлена Вами.", text(main, R.id.inClassText));
        voice("5 мая 1995");
        ShadowLooper.idleMainLooper();
        assertEquals("Часовая поправка установлена Вами.", text(main, R.id.inClassText));
        assertEquals(3f, CalcState.manualOffset, 0);
        assertEquals("UTC +3.0", zoneShown());
        search("катманду");
        main.findViewById(R.id.O1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Авто: 5.75", zoneShown());
        assertEquals(0f, CalcState.manualOffset, 0);
    }

    @Test
    public void genderSwitchesLabels() {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(1);
        // Idling lets the spinner's selection reach the screen; index 1 turns CalcState.isMale off
        // and swaps in the feminine labels.
        ShadowLooper.idleMainLooper();
        assertFalse(CalcState.isMale);
        assertEquals("Родилась", text(main, R.id.femaleMale));
        assertEquals("Её имя или заметка:", text(main, R.id.maleText));
    }

    @Test
    public void resetClearsBirthData() {
        voice("5 мая 1985 9:05");
        search("мумб");
        main.findViewById(R.id.O1).performClick();
        // The reset button puts date, time and city back to their placeholders and hides the clear
        // row.
        main.findViewById(R.id.calculateButtonThirdRow).performClick();
        assertEquals("Сброс данных по рождению!", ShadowToast.getTextOfLatestToast());
        assertEquals("введите дату", text(main, R.id.dateText));
        assertEquals("введите время", text(main, R.id.timeText));
        assertEquals("введите данные", text(main, R.id.cityNameText));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.clearButtonRow).getVisibility());
    }

    @Test
    public void webPageOpens() {
        // The time button opens a web page through ACTION_VIEW.
        main.findViewById(R.id.timeButton).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertTrue(page.getDataString().startsWith("https://calc.example/"));
    }

    @Test
    public void promoAndEmailScreenReachTheServer() throws Exception {
        StubServerProcess server = new StubServerProcess();
        try {
            server.addAccount("user@mail.ru", "4321", false);
            MainActivity withPromo = Robolectric.buildActivity(MainActivity.class).setup().get();
            // This second screen is built while the server runs, so its promo request succeeds and
            // replaces the title; the setUp screen hit the closed port instead.
            idleUntil(() -> text(withPromo, R.id.pageTitle).startsWith("Новое в калькуляторе"));
            assertTrue(text(withPromo, R.id.pageTitle).startsWith("Новое в калькуляторе"));

            main.findViewById(R.id.voiceButton).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            SetUserEmail screen = Robolectric.buildActivity(SetUserEmail.class, next).setup().get();
            EditText email = screen.findViewById(R.id.editText1);
            EditText code = screen.findViewById(R.id.editText2);
            assertEquals(InputType.TYPE_CLASS_TEXT, email.getInputType() & InputType.TYPE_MASK_CLASS);
            email.setText("user@");
            // An address without a domain is refused before the code is looked at. A non-numeric
            // code is refused next, but by then the address is already saved to the default
            // preferences and the submit button stays visible.
            screen.findViewById(R.id.email_submit).performClick();
            assertEquals("Проверьте ввод email, пожалуйста!", ShadowToast.getTextOfLatestToast());
            email.setText("user@mail.ru");
            code.setText("x1");
            screen.findViewById(R.id.email_submit).performClick();
            assertEquals("Код должен быть числом!", ShadowToast.getTextOfLatestToast());
            // The code can be corrected and sent again.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.email_submit).getVisibility());
            assertEquals("user@mail.ru", PreferenceManager.getDefaultSharedPreferences(screen).getString("EMAIL", null));

            // A new instance of the screen prefills the saved address; with the right code the
            // reply comes from another thread, so the status text is polled.
            screen = Robolectric.buildActivity(SetUserEmail.class, next).setup().get();
            assertEquals("user@mail.ru", text(screen, R.id.editText1));
            ((EditText) screen.findViewById(R.id.editText2)).setText("4321");
            screen.findViewById(R.id.email_submit).performClick();
            SetUserEmail sent = screen;
            idleUntil(() -> !text(sent, R.id.textView4).isEmpty());
            assertEquals("Устройство привязано к e-mail. Спасибо!", text(sent, R.id.textView4));
        } finally {
            server.stop();
        }
    }

    @Test
    public void noExitOnNo() {
        // This button asks before exiting; No closes the dialog and the activity keeps running.
        main.findViewById(R.id.clearButtonSecondRow).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment exit = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialogExit");
        AlertDialog dialog = (AlertDialog) exit.getDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void dateTextBlinksThenTickStopsAndPromoFailureKeepsHeader() throws Exception {
        TextView date = main.findViewById(R.id.dateText);
        boolean[] dimmed = {false};
        // The date text fades while the ticks run. dimmed records whether the alpha ever dropped
        // below 1 at any poll, since each check sees only one moment.
        idleUntil(() -> (dimmed[0] |= date.getAlpha() < 1f) && main.tickCount >= 4);
        assertTrue(dimmed[0]);
        // The fourth tick may be counted before its redraw is posted; it is run after the wait.
        Thread.sleep(700);
        ShadowLooper.idleMainLooper();
        // After four ticks the text is back at full alpha and the counter stops at 4; with the
        // promo request failed, the header keeps the app's own title.
        assertEquals(1f, date.getAlpha(), 0);
        assertEquals(4, main.tickCount);
        assertEquals("Калькулятор Ба Цзы", text(main, R.id.pageTitle));
    }
}
