/*
 * Drives the card storage screen under Robolectric as a user would. Each helper clicks a view, a
 * recycler row or a dialog button and then drains the main looper, so posted work and dialog
 * fragments are in place before the next lookup. The tests read state back from three places: the
 * static CalcState fields that the screen saves from and loads into, two SQLite databases keyed by
 * parent path and id, and a server process started once for the whole class. Cloud tests wait for
 * a toast, because the reply arrives off the main thread.
 */
package com.fenvatra.bazicalc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.actions.CalcState;
import app.actions.ConfirmDialogFragment;
import app.actions.EmailDialogFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import testsupport.StubServerProcess;

/** The card screen driven through its buttons, rows and dialogs; the cloud through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CardStorageTest {

    /**
     * Started once in startServer and never stopped in this class, so accounts outlive single
     * tests; each cloud test registers its own account.
     */
    static StubServerProcess server;
    /**
     * Rebuilt before every test, and replaced by tests that reopen the screen; every helper reads
     * views from whichever instance is current.
     */
    FastSaveCards fsc;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServerProcess();
    }

    @Before
    public void reset() {
        // CalcState is static and survives between tests, so the current group and the birth
        // fields go back to their empty values, with -1 read as no date.
        CalcState.groupDepth = 0;
        CalcState.currentGroupId = 0;
        CalcState.day = CalcState.month = CalcState.year = CalcState.hour = CalcState.minute = -1;
        // setup() takes the activity through create, start and resume, so the CalcState fields
        // above must be set before this line to shape what the screen first shows.
        fsc = Robolectric.buildActivity(FastSaveCards.class).setup().get();
    }

    void click(int id) {
        fsc.findViewById(id).performClick();
        // A click may post work or show a dialog fragment; idling the main looper runs it so the
        // next lookup sees the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int position, int id) {
        RecyclerView rv = fsc.findViewById(R.id.cards_recycler);
        // Measuring and laying out the recycler at a fixed 1080 by 1920 binds its view holders, so
        // findViewHolderForAdapterPosition can find them; a position with no bound holder gives
        // null and the call below throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    void clickRow(int position, int id) {
        row(position, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each row as "name|details|town". */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < fsc.recyclerView.getAdapter().getItemCount(); i++) {
            // Each row is read from three text views joined by '|'; an empty name or town keeps
            // its separator, so a fresh card reads '|Новая карта|'.
            rows.add(((TextView) row(i, R.id.card_name)).getText() + "|" + ((TextView) row(i, R.id.card_details)).getText()
                    + "|" + ((TextView) row(i, R.id.card_count)).getText());
        }
        return rows;
    }

    AlertDialog dialog(String tag) {
        // The dialog is looked up by the fragment tag the screen showed it under; an unknown tag
        // gives null and getDialog then throws.
        DialogFragment f = (DialogFragment) fsc.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) f.getDialog();
    }

    void press(String tag, int button) {
        dialog(tag).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String title() {
        return ((TextView) fsc.findViewById(R.id.parentText)).getText().toString();
    }

    List<String> keys(String db, String table) {
        List<String> keys = new ArrayList<>();
        // Reads the keys straight from the screen's database as 'parent:id', ordered by parent and
        // then id; openOrCreateDatabase creates the file if the screen has not done so yet.
        Cursor c = fsc.openOrCreateDatabase(db, 0, null).rawQuery("select parent, id from " + table + " order by parent, id", null);
        while (c.moveToNext()) {
            keys.add(c.getString(0) + ":" + c.getInt(1));
        }
        c.close();
        return keys;
    }

    void setBirth() {
        // Fixed birth data that the save tests expect back in the rows: month 2 appears as
        // 'марта', and hour 7 with minute 3 appears as '07:03'.
        CalcState.day = 5;
        CalcState.month = 2;
        CalcState.year = 1990;
        CalcState.hour = 7;
        CalcState.minute = 3;
        CalcState.noteText = "Иван";
        CalcState.cityName = "Москва";
    }

    void cloud(int button, String tag, String email, String code) throws InterruptedException {
        // Clearing the toast record first means the wait loop below stops only on a toast raised
        // by this operation.
        ShadowToast.reset();
        click(button);
        EmailDialogFragment f = (EmailDialogFragment) fsc.getSupportFragmentManager().findFragmentByTag(tag);
        // The email dialog's fields are filled directly, then the positive button sends them.
        f.emailInput.setText(email);
        f.codeInput.setText(code);
        press(tag, AlertDialog.BUTTON_POSITIVE);
        // The reply comes from a worker thread through runOnUiThread.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            // Up to 200 rounds of 50 ms, about ten seconds; each round drains the looper so the
            // posted reply can show its toast. If no toast comes, the loop simply ends and the
            // caller's assertion fails.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newGroupAndCardAreListedGroupsFirst() {
        click(R.id.addCardButton);
        click(R.id.addGroovpButton);
        // The card was added first, yet the group is listed first, so groups always precede cards.
        assertEquals(List.of("|Новая группа|", "|Новая карта|"), rows());
    }

    @Test
    public void groupOpensWithItsTitleAndUpFromTheTopReturnsToMain() {
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        assertEquals("Новая группа", title());
        assertEquals(List.of(), rows());
        // Tapping the title goes up one level; at the top level it finishes the activity with 1 in
        // the 'result' extra.
        click(R.id.parentText);
        assertEquals("Хранилище карт", title());
        assertEquals(List.of("|Новая группа|"), rows());
        click(R.id.parentText);
        assertTrue(fsc.isFinishing());
        assertEquals(1, shadowOf(fsc).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void mainScreenButtonReturnsToMain() {
        click(R.id.gotomainbtn);
        assertTrue(fsc.isFinishing());
        assertEquals(1, shadowOf(fsc).getResultIntent().getIntExtra("result", 0));
    }

    @Test
    public void nestedGroupsKeyTheirChildrenByThePaddedPath() {
        for (int i = 0; i < 12; i++) {
            click(R.id.addGroovpButton);
        }
        clickRow(11, R.id.click_area);
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        click(R.id.addCardButton);
        // The asserted keys show each level appending its group id padded to three digits. A
        // top-level group has parent '000', the group inside it has '000012', and the card sits
        // under '000' + '012' + '001'.
        assertEquals("000012001:0", keys("bazicards.db", "cards").get(0));
        assertTrue(keys("bazigroops.db", "groops").containsAll(List.of("000:12", "000012:1")));
    }

    @Test
    public void reopenedInsideAGroupShowsThatGroup() {
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        click(R.id.addCardButton);
        // The new activity is built without resetting CalcState, so the group position left by the
        // old one makes it open inside the inner group.
        fsc = Robolectric.buildActivity(FastSaveCards.class).setup().get();
        assertEquals("Новая группа", title());
        assertEquals(List.of("|Новая карта|"), rows());
    }

    @Test
    public void savingIntoACardNeedsABirthDate() {
        click(R.id.addCardButton);
        clickRow(0, R.id.right_icon);
        // With no birth date the save is refused with a toast and the row stays blank; after
        // setBirth the same dialog writes the name, the date with time, and the town.
        press("dialogSave", AlertDialog.BUTTON_POSITIVE);
        assertEquals("Не выбрана дата рождения - нечего записывать!", ShadowToast.getTextOfLatestToast());
        setBirth();
        clickRow(0, R.id.right_icon);
        press("dialogSave", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("Иван|5 марта 1990 в 07:03|Москва"), rows());
    }

    @Test
    public void groupIsRenamed() {
        click(R.id.addGroovpButton);
        // The right icon on a group opens the 'dialogDel' fragment with a text field, and the
        // typed text becomes the group's new name.
        clickRow(0, R.id.right_icon);
        ((ConfirmDialogFragment) fsc.getSupportFragmentManager().findFragmentByTag("dialogDel")).inputField.setText("Семья");
        press("dialogDel", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("|Семья|"), rows());
    }

    @Test
    public void cardIsDeleted() {
        click(R.id.addCardButton);
        click(R.id.addCardButton);
        clickRow(0, R.id.left_icon);
        press("dialogDel", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("|Новая карта|"), rows());
        // Only one card key is left, under the top-level parent '000'.
        assertEquals(List.of("000:0"), keys("bazicards.db", "cards"));
    }

    @Test
    public void groupIsDeletedWithAllItHolds() {
        click(R.id.addGroovpButton);
        click(R.id.addCardButton);
        clickRow(0, R.id.click_area);
        click(R.id.addCardButton);
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        click(R.id.addCardButton);
        click(R.id.parentText);
        click(R.id.parentText);
        clickRow(0, R.id.left_icon);
        // The warning counts everything below the group: the subgroup, plus the two cards inside
        // the group and the subgroup, but not the top-level card.
        assertEquals("Удалить группу?\n\nВ ней 1 подгруппа и 2 карты!!!",
                ((TextView) dialog("dialogDel").findViewById(android.R.id.message)).getText().toString());
        press("dialogDel", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("|Новая карта|"), rows());
        // Deleting removes the subgroup's row as well, and of the three cards only the top-level
        // one remains.
        assertEquals(List.of(), keys("bazigroops.db", "groops"));
        assertEquals(List.of("000:0"), keys("bazicards.db", "cards"));
    }

    /** Opens the card screen from the main screen, loads card 0 with the button and hands the result back. */
    MainActivity loadFromMain(int button) {
        setBirth();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This main-screen button starts the card screen for a result; its intent is replayed into
        // a new card activity so the result can be handed back.
        main.findViewById(R.id.clearButtonThirdRow).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        fsc = Robolectric.buildActivity(FastSaveCards.class, started.intent).setup().get();
        click(R.id.addCardButton);
        clickRow(0, R.id.right_icon);
        press("dialogSave", AlertDialog.BUTTON_POSITIVE);
        // Clearing the date before loading means any date the main screen shows afterwards must
        // have come from the card.
        CalcState.day = CalcState.month = CalcState.year = -1;
        clickRow(0, R.id.click_area);
        press("dialogGet", button);
        assertTrue(fsc.isFinishing());
        // The two activities were built separately, so the card screen's result code and intent
        // are passed to the main screen by hand.
        shadowOf(main).receiveResult(started.intent, shadowOf(fsc).getResultCode(), shadowOf(fsc).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loadedCardFillsTheMainScreen() {
        MainActivity main = loadFromMain(AlertDialog.BUTTON_POSITIVE);
        assertEquals("5 марта 1990", ((TextView) main.findViewById(R.id.dateText)).getText().toString());
    }

    @Test
    public void loadedCardWithCalculateOpensTheChart() {
        // The neutral button loads the card and goes on to the chart screen, leaving the card's
        // year in CalcState.
        MainActivity main = loadFromMain(AlertDialog.BUTTON_NEUTRAL);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CalcSheet.class.getName(), next.getComponent().getClassName());
        assertEquals(1990, CalcState.year);
    }

    @Test
    public void uploadAndDownloadRestoreGroupsAndCards() throws Exception {
        server.addAccount("round@example.com", "1234", false);
        setBirth();
        click(R.id.addGroovpButton);
        clickRow(0, R.id.click_area);
        click(R.id.addCardButton);
        clickRow(0, R.id.right_icon);
        press("dialogSave", AlertDialog.BUTTON_POSITIVE);
        click(R.id.parentText);
        cloud(R.id.postbtn, "dialogUpload", "round@example.com", "1234");
        assertEquals("Сохранение прошло успешно!", ShadowToast.getTextOfLatestToast());
        // After the upload the group is deleted locally, so only the download can bring it back;
        // opening the restored group then shows the card saved inside it.
        clickRow(0, R.id.left_icon);
        press("dialogDel", AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(), rows());
        cloud(R.id.imageButton_earth, "dialogDownload", "round@example.com", "1234");
        assertEquals("Загрузка прошла успешно!", ShadowToast.getTextOfLatestToast());
        clickRow(0, R.id.click_area);
        assertEquals(List.of("Иван|5 марта 1990 в 07:03|Москва"), rows());
    }

    @Test
    public void cardsWithoutGroupsComeBack() throws Exception {
        server.addAccount("cards@example.com", "77", false);
        click(R.id.addCardButton);
        cloud(R.id.postbtn, "dialogUpload", "cards@example.com", "77");
        clickRow(0, R.id.left_icon);
        press("dialogDel", AlertDialog.BUTTON_POSITIVE);
        cloud(R.id.imageButton_earth, "dialogDownload", "cards@example.com", "77");
        assertEquals(List.of("|Новая карта|"), rows());
    }

    @Test
    public void groupWithAnEmptyParentComesBack() throws Exception {
        server.addAccount("parent@example.com", "8", false);
        click(R.id.addCardButton);
        // The group is written straight into the database with an empty parent, bypassing the
        // screen; after the round trip it comes back as ':7', still without a parent, beside the
        // card.
        fsc.openOrCreateDatabase("bazigroops.db", 0, null).execSQL("insert into groops (id, name, parent) values (7, 'Старая', '')");
        cloud(R.id.postbtn, "dialogUpload", "parent@example.com", "8");
        cloud(R.id.imageButton_earth, "dialogDownload", "parent@example.com", "8");
        assertEquals("Загрузка прошла успешно!", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(":7"), keys("bazigroops.db", "groops"));
        assertEquals(List.of("000:0"), keys("bazicards.db", "cards"));
    }

    @Test
    public void downloadOfNothingSaysThereIsNoData() throws Exception {
        server.addAccount("empty@example.com", "5", false);
        cloud(R.id.imageButton_earth, "dialogDownload", "empty@example.com", "5");
        assertEquals("На сервере нет никаках данных, нечего считывать!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongCloudCodeIsRefused() throws Exception {
        server.addAccount("code@example.com", "1234", false);
        click(R.id.addCardButton);
        cloud(R.id.postbtn, "dialogUpload", "code@example.com", "9999");
        assertEquals("Введенный код неверен! Операция закончилась неудачно.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badEmailInTheDownloadDialogReopensIt() throws Exception {
        // The malformed address is refused before any request is made. The download dialog is
        // shown again with its mode kept, and no upload dialog is created.
        cloud(R.id.imageButton_earth, "dialogDownload", "not-an-email", "1");
        assertEquals("Проверьте ввод email и кода, пожалуйста!", ShadowToast.getTextOfLatestToast());
        EmailDialogFragment again = (EmailDialogFragment) fsc.getSupportFragmentManager().findFragmentByTag("dialogDownload");
        assertEquals(11, again.mode);
        assertTrue(again.getDialog().isShowing());
        assertEquals(null, fsc.getSupportFragmentManager().findFragmentByTag("dialogUpload"));
    }
}
