/*
 * Runs one task chosen by `action`: server requests, UI updates that show their replies, scrolls,
 * and the import of downloaded cloud data. Actions 6, 8, 13 and 17 each send a request and post a
 * new TaskRunnable through runOnUiThread, with itself as host and the reply as payload. The
 * matching action (5, 7, 12 or 16) then reaches the screen through host.host. So a request task
 * must be built with the screen as its host, and each UI action must be posted only by its
 * matching request action. Action 9 applies a save or load result and can rebuild two local SQLite
 * tables.
 */
package app.base;

import app.actions.AppState;
import app.actions.BackgroundTask;
import app.actions.CalendarFragment;
import app.actions.ChartUpdateTask;
import app.actions.UpdateDialogFragment;
import app.ui.endicon.IndexedRunnable;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.FastSaveCards;
import com.fenvatra.bazicalc.LetsStart;
import com.fenvatra.bazicalc.Luck10Select;
import com.fenvatra.bazicalc.MainActivity;
import com.fenvatra.bazicalc.MonthSelect;
import com.fenvatra.bazicalc.QiMenChart;
import com.fenvatra.bazicalc.SetUserEmail;
import com.fenvatra.bazicalc.YearSelect;

import http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

/**
 * All three fields are final and set only by the constructors; the runtime types expected of host
 * and payload depend entirely on action, so a mismatched combination fails with a
 * ClassCastException inside run().
 */
public final class TaskRunnable implements Runnable {
    // Selects which of the tasks in run() is performed
    public final int action;
    /**
     * Holds the request parameter list for the request actions, the reply string for the UI
     * actions and action 9, and the ScrollView for actions 11, 14 and 18.
     */
    public final Object payload;
    /**
     * For actions 5, 7, 12 and 16 this is the request TaskRunnable, whose own host is the fragment
     * or activity to update; for the other actions it is that object directly.
     */
    public final Object host;

    /**
     * Parameter order is payload, action, host, which differs from the four-argument constructor
     * below.
     */
    public TaskRunnable(Object payload, int action, Object host) {
        this.action = action;
        this.payload = payload;
        this.host = host;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Actions without a case, such as 0 to 4 or anything above 18, fall to default and do
        // nothing.
        switch (this.action) {
            // Posted only by action 6, so host is that request task and host.host is the
            // CalendarFragment.
            case 5:
                ((CalendarFragment) ((TaskRunnable) this.host).host).showText((String) this.payload, true);
                return;
            case 6: {
                final Fragment fragment = (CalendarFragment) this.host;
                try {
                    // A null reply skips all three branches below and ends with no UI update; only
                    // an IOException reaches the catch.
                    final String response = new HttpClient(4).post("https://api.example/and/and_desc.php", (ArrayList) this.payload);
                    if (response != null) {
                        // If getActivity() returns null, no UI update is posted. This applies to both
                        // success and failure.
                        Activity activity = fragment.getActivity();
                        if (activity != null) {
                            // The four-argument constructor makes this task the host and the reply
                            // the payload, which is how action 5 finds the fragment as host.host.
                            activity.runOnUiThread(new TaskRunnable(this, response, 5, false));
                            return;
                        }
                        return;
                    }
                    return;
                } catch (IOException e) {
                    Activity activity = fragment.getActivity();
                    if (activity != null) {
                        // On failure, this task is handed to an IndexedRunnable with index 1, run
                        // on the UI thread.
                        activity.runOnUiThread(new IndexedRunnable(1, this));
                        return;
                    }
                    return;
                }
            }
            case 7: {
                // Posted only by action 8; the CalcSheet is reached through the request task.
                CalcSheet calcSheet = (CalcSheet) ((TaskRunnable) this.host).host;
                String description = (String) this.payload;
                // The text is shown before it is stored, so an exception from the AppState put,
                // which is swallowed, leaves the display in place.
                calcSheet.showInfo(description);
                try {
                    AppState.values.put(AppState.pendingValue, description);
                    return;
                } catch (Exception ignored) {
                    return;
                }
            }
            case 8: {
                final CalcSheet calcSheet = (CalcSheet) this.host;
                try {
                    final String response = new HttpClient(4).post("https://api.example/and/and_desc.php", (ArrayList) this.payload);
                    // Unlike action 6 there is no null check, so a null reply is posted too and
                    // reaches showInfo as null.
                    calcSheet.runOnUiThread(new TaskRunnable(this, response, 7, false));
                    return;
                } catch (IOException e) {
                    // An IOException instead posts an IndexedRunnable with index 2 and this task.
                    calcSheet.runOnUiThread(new IndexedRunnable(2, this));
                    return;
                }
            }
            case 9: {
                // The payload is the server reply, compared against fixed status strings below.
                String response = (String) this.payload;
                final BackgroundTask backgroundTask = (BackgroundTask) this.host;
                // The "-2" and "-3" codes are checked before the mode, so they end both modes with an
                // error toast.
                if (response.equals("-2")) {
                    Toast.makeText(((FastSaveCards) backgroundTask.subject).getApplicationContext(), "Для начала получите код в Личном Кабинете на сайте site.example!", 1).show();
                    return;
                }
                if (response.equals("-3")) {
                    Toast.makeText(((FastSaveCards) backgroundTask.subject).getApplicationContext(), "Введенный код неверен! Операция закончилась неудачно.", 1).show();
                    return;
                }
                final FastSaveCards fastSaveCards = (FastSaveCards) backgroundTask.subject;
                // In mode 1 the toast depends on cloudReply being non-negative, not on the
                // response text.
                if (backgroundTask.mode == 1) {
                    if (fastSaveCards.cloudReply >= 0) {
                        Toast.makeText(fastSaveCards.getApplicationContext(), "Сохранение прошло успешно!", 1).show();
                        return;
                    }
                    Toast.makeText(fastSaveCards.getApplicationContext(), "Сохранить не удалось!", 1).show();
                    return;
                }
                // Mode 2 is the load path; a reply of "-1" means it failed. Any mode other than 1
                // or 2 reaches the final return with no toast.
                if (backgroundTask.mode == 2) {
                    if (!response.equals("-1")) {
                        Toast.makeText(fastSaveCards.getApplicationContext(), "Загрузка прошла успешно!", 1).show();
                        // Groups and cards arrive in one string, divided by "^#^"
                        int splitIndex = response.indexOf("^#^");
                        if (splitIndex >= 0) {
                            String groupsData = response.substring(0, splitIndex);
                            // Adding 3 skips the divider itself: for "a^#^b" the index is 1, so
                            // the groups part is "a" and the cards part is "b".
                            String cardsData = response.substring(splitIndex + 3);
                            // The database is kept in a field of FastSaveCards as well as the
                            // local, and is closed before the cards database is opened.
                            SQLiteDatabase groupsDb = fastSaveCards.groupsDb = fastSaveCards.openOrCreateDatabase("bazigroops.db", 0, null);
                            try {
                                // The drop is wrapped so a missing table does not stop the import;
                                // the table is then recreated empty, so downloaded groups replace
                                // all local ones.
                                groupsDb.execSQL("DROP TABLE groops");
                            } catch (Exception ignored) {
                            }
                            fastSaveCards.groupsDb.execSQL("CREATE TABLE IF NOT EXISTS groops (id INTEGER,name TEXT,parent TEXT,dopStr1 TEXT,dopStr2 TEXT,dopInt1 INT,dopInt2 INT,dopReal1 REAL,dopReal2 REAL)");
                            String separator = fastSaveCards.separator;
                            // The limit -1 keeps a trailing empty parent; the empty field after the
                            // data's final tab is left out by the loop bound.
                            String[] groupFields = groupsData.split(separator, -1);
                            // Group records are triples of id, name and parent. String.split
                            // treats the separator as a regex; an empty part (nothing was
                            // uploaded) still splits into one empty field, which the bound skips.
                            for (int i = 0; i + 3 < groupFields.length; i += 3) {
                                // With two records and a trailing separator there are 7 fields: i
                                // = 0 and i = 3 pass the bound and i = 6 does not, giving two
                                // rows. Unused columns get empty strings and zeros, and a failed
                                // insert skips only that row.
                                ContentValues values = new ContentValues();
                                values.put("id", groupFields[i]);
                                values.put("name", groupFields[i + 1]);
                                values.put("parent", groupFields[i + 2]);
                                values.put("dopStr1", "");
                                values.put("dopStr2", "");
                                values.put("dopInt1", Integer.valueOf(0));
                                values.put("dopInt2", Integer.valueOf(0));
                                values.put("dopReal1", Integer.valueOf(0));
                                values.put("dopReal2", Integer.valueOf(0));
                                try {
                                    fastSaveCards.groupsDb.insert("groops", null, values);
                                } catch (Exception ignored) {
                                }
                            }
                            fastSaveCards.groupsDb.close();
                            SQLiteDatabase cardsDb = fastSaveCards.cardsDb = fastSaveCards.openOrCreateDatabase("bazicards.db", 0, null);
                            try {
                                cardsDb.execSQL("DROP TABLE cards");
                            } catch (Exception ignored) {
                            }
                            fastSaveCards.cardsDb.execSQL("CREATE TABLE IF NOT EXISTS cards (id INTEGER,parent TEXT,info TEXT,day INT,month INT,year INT,hour INT,minutes INT,town TEXT,utc REAL,lat REAL,lng REAL,sex INT,zone TEXT,realutc REAL,dopint1 INT,dopint2 INT,dopstr1 TEXT,dopstr2 TEXT,dopreal1 REAL,dopreal2 REAL)");
                            // The limit -1 keeps a trailing empty dopstr1; the empty field after the
                            // data's final tab, or the one field of an empty part, is left out by
                            // the loop bound.
                            String[] cardFields = cardsData.split(separator, -1);
                            // Each card has 17 fields. Field 15 goes to dopreal1 and field 16 to
                            // dopstr1, which is not column order. Numbers are parsed outside the
                            // insert's try, so a field that fails to parse propagates out of
                            // run(), after the finally below has closed the database.
                            try {
                            // With two cards and a trailing separator there are 35 fields: i = 0
                            // and i = 17 give rows, and i = 34 stops the loop.
                            for (int i = 0; i + 17 < cardFields.length; i += 17) {
                                ContentValues values = new ContentValues();
                                // The card id is parsed to an int, while group ids are stored as
                                // the raw string.
                                values.put("id", Integer.valueOf(Integer.parseInt(cardFields[i])));
                                values.put("parent", cardFields[i + 1]);
                                values.put("info", cardFields[i + 2]);
                                values.put("day", Integer.valueOf(Integer.parseInt(cardFields[i + 3])));
                                values.put("month", Integer.valueOf(Integer.parseInt(cardFields[i + 4])));
                                values.put("year", Integer.valueOf(Integer.parseInt(cardFields[i + 5])));
                                values.put("hour", Integer.valueOf(Integer.parseInt(cardFields[i + 6])));
                                values.put("minutes", Integer.valueOf(Integer.parseInt(cardFields[i + 7])));
                                values.put("town", cardFields[i + 8]);
                                values.put("utc", Double.valueOf(Double.parseDouble(cardFields[i + 9])));
                                values.put("lat", Double.valueOf(Double.parseDouble(cardFields[i + 10])));
                                values.put("lng", Double.valueOf(Double.parseDouble(cardFields[i + 11])));
                                values.put("sex", Integer.valueOf(Integer.parseInt(cardFields[i + 12])));
                                values.put("zone", cardFields[i + 13]);
                                values.put("realutc", Double.valueOf(Double.parseDouble(cardFields[i + 14])));
                                // The columns with no downloaded field get fixed defaults: zeros
                                // and an empty dopstr2.
                                values.put("dopint1", Integer.valueOf(0));
                                values.put("dopint2", Integer.valueOf(0));
                                values.put("dopstr1", cardFields[i + 16]);
                                values.put("dopstr2", "");
                                values.put("dopreal1", Double.valueOf(Double.parseDouble(cardFields[i + 15])));
                                values.put("dopreal2", Integer.valueOf(0));
                                try {
                                    fastSaveCards.cardsDb.insert("cards", null, values);
                                } catch (Exception ignored) {
                                }
                            }
                            } finally {
                                fastSaveCards.cardsDb.close();
                            }
                        } else {
                            // loadCards still runs after this toast.
                            Toast.makeText(fastSaveCards.getApplicationContext(), "На сервере нет никаках данных, нечего считывать!", 1).show();
                        }
                        // Runs whether the reply held data or not, but only for a reply other than
                        // "-1".
                        fastSaveCards.loadCards();
                        return;
                    }
                    Toast.makeText(fastSaveCards.getApplicationContext(), "Загрузить не удалось!", 1).show();
                    return;
                }
                return;
            }
            case 10: {
                LetsStart letsStart = (LetsStart) this.host;
                try {
                    // The reply is used only on first launch; otherwise the request is sent and
                    // its result is dropped.
                    final String response = new HttpClient(4).post("https://api.example/and/hi.php", (ArrayList) this.payload);
                    if (letsStart.firstLaunch) {
                        // 90 is also the fallback when the reply isn't a number: "abc" leaves 90,
                        // so the main activity opens, while "91" shows the update dialog.
                        int version = 90;
                        try {
                            version = Integer.parseInt(response);
                        } catch (Exception ignored) {
                        }
                        // The server reports a version newer than this one
                        if (version > 90) {
                            final FragmentManager fragmentManager = letsStart.getSupportFragmentManager();
                            final DialogFragment dialog = new UpdateDialogFragment();
                            // The update dialog is shown instead of the main activity;
                            // openMainActivity is not called on this path.
                            dialog.show(fragmentManager, "dialogNewVersion");
                            return;
                        }
                        letsStart.openMainActivity();
                        return;
                    }
                    return;
                } catch (IOException e) {
                    // A network failure on first launch still moves on to the main activity.
                    if (letsStart.firstLaunch) {
                        letsStart.openMainActivity();
                        return;
                    }
                    return;
                }
            }
            case 11: {
                ScrollView scrollView = (ScrollView) this.payload;
                // Each entry is taken as 170 pixels tall: selectedIndex 4 scrolls to (4 - 1) * 170
                // = 510.
                scrollView.smoothScrollTo(0, (((Luck10Select) this.host).selectedIndex - 1) * 170);
                return;
            }
            case 12: {
                TaskRunnable taskRunnable = (TaskRunnable) this.host;
                MainActivity mainActivity = (MainActivity) taskRunnable.host;
                // LinkMovementMethod makes the links in the HTML promo text clickable once it is
                // set as text below.
                mainActivity.headerText.setMovementMethod(LinkMovementMethod.getInstance());
                mainActivity.headerText.setText(Html.fromHtml((String) this.payload));
                return;
            }
            case 13: {
                final MainActivity mainActivity = (MainActivity) this.host;
                try {
                    final String response = new HttpClient(4).post("https://api.example/and/and_promo.php", (ArrayList) this.payload);
                    // Action 12 reaches MainActivity through this task as its host.
                    mainActivity.runOnUiThread(new TaskRunnable(this, response, 12, false));
                    return;
                } catch (IOException e) {
                    // An IOException posts an IndexedRunnable with index 6 and this task instead.
                    mainActivity.runOnUiThread(new IndexedRunnable(6, this));
                    return;
                }
            }
            case 14: {
                ScrollView scrollView = (ScrollView) this.payload;
                // Same 170-pixel step as action 11, keyed by selectedLayoutId: a value of 2
                // scrolls to 170.
                scrollView.smoothScrollTo(0, (((MonthSelect) this.host).selectedLayoutId - 1) * 170);
                return;
            }
            case 15: {
                QiMenChart qiMenChart = (QiMenChart) this.host;
                try {
                    String response = new HttpClient(4).post("https://api.example/and/and_qi_men.php", (ArrayList) this.payload);
                    try {
                        // First character is the page number, the rest is that page's text
                        int page = qiMenChart.pageIndex = Integer.parseInt(response.substring(0, 1));
                        qiMenChart.resultTexts[page] = response.substring(1);
                    } catch (Exception ignored) {
                        // No page digit first: the whole reply is the text to show
                        qiMenChart.resultTexts[qiMenChart.pageIndex] = response;
                    }
                    // Posted after either branch above; ChartUpdateTask gets 0 after a reply and 1
                    // after an IOException.
                    qiMenChart.runOnUiThread(new ChartUpdateTask(this, 0));
                    return;
                } catch (IOException e) {
                    qiMenChart.runOnUiThread(new ChartUpdateTask(this, 1));
                    return;
                }
            }
            case 16:
                ((SetUserEmail) ((TaskRunnable) this.host).host).statusView.setText((String) this.payload);
                return;
            case 17: {
                SetUserEmail setUserEmail = (SetUserEmail) this.host;
                try {
                    // postParams sends the request and can throw IOException; an IOException is
                    // ignored, so the status view is left unchanged.
                    setUserEmail.runOnUiThread(new TaskRunnable(this, SetUserEmail.postParams(setUserEmail, (ArrayList) this.payload), 16, false));
                    return;
                } catch (IOException ignored) {
                    return;
                }
            }
            case 18: {
                ScrollView scrollView = (ScrollView) this.payload;
                YearSelect yearSelect = (YearSelect) this.host;
                // The first year row's height is used for every row: with selectedRow 5 and a
                // height of 120 the scroll target is 4 * 120 = 480.
                TableRow tableRow = (TableRow) yearSelect.findViewById(YearSelect.yearRowIds[0]);
                scrollView.smoothScrollTo(0, (yearSelect.selectedRow - 1) * tableRow.getHeight());
                return;
            }
            default:
                return;
        }
    }

    // The boolean only tells this constructor apart from the first one
    public TaskRunnable(Object host, Object payload, int action, boolean overload) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }
}
