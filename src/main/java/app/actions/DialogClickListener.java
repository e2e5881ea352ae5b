/*
 * Handles the positive buttons of the email dialog (kind 0) and the exit dialog (other kinds). For
 * email mode 10 it reads every group and card row from two local SQLite databases, joins their
 * fields into two strings with the screen's separator, and starts a BackgroundTask thread to
 * upload them with the email and code; mode 11 starts a download request with just the email and
 * code. Valid input also saves the email to default preferences and userEmail, while invalid input
 * shows a toast and reopens the dialog with what was typed. The exit dialog ends the process for
 * modes 1 to 3.
 */
package app.actions;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Process;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.widget.Toast;

import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.FastSaveCards;
import com.fenvatra.bazicalc.MainActivity;
import com.fenvatra.bazicalc.QiMenChart;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final AppCompatDialogFragment target;

    public DialogClickListener(AppCompatDialogFragment baseDialogFragment, int kind) {
        this.kind = kind;
        this.target = baseDialogFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0:
                EmailDialogFragment emailDialogFragment = (EmailDialogFragment) this.target;
                // The inputs come from the views the fragment created in onCreateDialog, which
                // must have run for these fields to be set.
                String string = emailDialogFragment.emailInput.getText().toString();
                String string2 = emailDialogFragment.codeInput.getText().toString();
                FastSaveCards fastSaveCards = emailDialogFragment.cards;
                // i3 counts rows from both tables and decides whether there is anything to upload.
                int i3 = 0;
                String str = "";
                if (emailDialogFragment.mode == 10) {
                    fastSaveCards.getClass();
                    // Both checks are required: the email must match the platform's address
                    // pattern and the code must not be empty.
                    if (Patterns.EMAIL_ADDRESS.matcher(string).matches() && !string2.equals("")) {
                        String str2 = fastSaveCards.separator;
                        // groupsDb is reopened on every upload and closed right after the read.
                        fastSaveCards.groupsDb = fastSaveCards.openOrCreateDatabase("bazigroops.db", 0, null);
                        String str3 = "";
                        // A failing query or row read is caught and ignored, so str3 keeps the
                        // rows appended before the failure.
                        try {
                            Cursor rawQuery = fastSaveCards.groupsDb.rawQuery("select id, name, parent from groops", null);
                            try {
                                while (rawQuery.moveToNext()) {
                                    // Each group adds id, name and parent, each followed by the
                                    // separator; with a separator of ';', id 2, name A and parent
                                    // 0 give "2;A;0;".
                                    str3 = str3 + rawQuery.getInt(0) + str2 + rawQuery.getString(1) + str2 + rawQuery.getString(2) + str2;
                                    i3++;
                                }
                                rawQuery.close();
                            } catch (Exception e) {
                            }
                        } catch (Exception e2) {
                        }
                        fastSaveCards.groupsDb.close();
                        fastSaveCards.cardsDb = fastSaveCards.openOrCreateDatabase("bazicards.db", 0, null);
                        try {
                            // The column order here fixes the field order in the uploaded string,
                            // so reordering it changes what the server receives.
                            Cursor rawQuery2 = fastSaveCards.cardsDb.rawQuery("select id, parent, info, day, month, year, hour, minutes, town, utc, lat, lng, sex, zone, realutc, dopreal1, dopstr1 from cards", null);
                            try {
                                while (rawQuery2.moveToNext()) {
                                    int i5 = rawQuery2.getInt(0);
                                    String string3 = rawQuery2.getString(1);
                                    String string4 = rawQuery2.getString(2);
                                    int i6 = rawQuery2.getInt(3);
                                    int i7 = rawQuery2.getInt(4);
                                    int i8 = rawQuery2.getInt(5);
                                    int i9 = rawQuery2.getInt(6);
                                    int i10 = rawQuery2.getInt(7);
                                    String string5 = rawQuery2.getString(8);
                                    double d = rawQuery2.getDouble(9);
                                    double d2 = rawQuery2.getDouble(10);
                                    double d3 = rawQuery2.getDouble(11);
                                    int i11 = rawQuery2.getInt(12);
                                    String string6 = rawQuery2.getString(13);
                                    double d4 = rawQuery2.getDouble(14);
                                    double d5 = rawQuery2.getDouble(15);
                                    String string7 = rawQuery2.getString(16);
                                    System.out.println("----------------------- " + string7);
                                    // Each card adds 17 fields, each followed by the separator;
                                    // doubles use Java's default text form, such as 55.75.
                                    str = str + i5 + str2 + string3 + str2 + string4 + str2 + i6 + str2 + i7 + str2 + i8 + str2 + i9 + str2 + i10 + str2 + string5 + str2 + d + str2 + d2 + str2 + d3 + str2 + i11 + str2 + string6 + str2 + d4 + str2 + d5 + str2 + string7 + str2;
                                    i3++;
                                }
                                rawQuery2.close();
                            } catch (Exception e3) {
                            }
                        } catch (Exception e4) {
                        }
                        fastSaveCards.cardsDb.close();
                        // Groups and cards are counted together, so one group with no cards is
                        // still enough to start an upload.
                        if (i3 > 0) {
                            ArrayList arrayList = new ArrayList();
                            // List layout: 1, email, code, group string, card string; the thread
                            // gets mode 1 and kind 0.
                            arrayList.add(1);
                            arrayList.add(string);
                            arrayList.add(string2);
                            arrayList.add(str3);
                            arrayList.add(str);
                            new Thread(new BackgroundTask(fastSaveCards, arrayList, 1, 0)).start();
                        } else {
                            Toast.makeText(fastSaveCards.getApplicationContext(), "У Вас совершенно нечего сохранять!", 1).show();
                        }
                        // The email is saved even when there was nothing to upload.
                        fastSaveCards.editor = PreferenceManager.getDefaultSharedPreferences(fastSaveCards).edit();
                        fastSaveCards.editor.putString("EMAIL", string);
                        fastSaveCards.editor.commit();
                        fastSaveCards.userEmail = string;
                    } else {
                        Toast.makeText(fastSaveCards, "Проверьте ввод email и кода, пожалуйста!", 1).show();
                        // Reopens the upload dialog with the typed values so they can be
                        // corrected.
                        fastSaveCards.showUploadDialog(string, string2);
                    }
                } else if (emailDialogFragment.mode == 11) {
                    fastSaveCards.getClass();
                    if (Patterns.EMAIL_ADDRESS.matcher(string).matches() && !string2.equals("")) {
                        ArrayList arrayList2 = new ArrayList();
                        // A download sends -1 in place of the upload's 1 and no data strings;
                        // BackgroundTask gets mode 2.
                        arrayList2.add(-1);
                        arrayList2.add(string);
                        arrayList2.add(string2);
                        new Thread(new BackgroundTask(fastSaveCards, arrayList2, 2, 0)).start();
                        fastSaveCards.editor = PreferenceManager.getDefaultSharedPreferences(fastSaveCards).edit();
                        fastSaveCards.editor.putString("EMAIL", string);
                        fastSaveCards.editor.commit();
                        fastSaveCards.userEmail = string;
                    } else {
                        Toast.makeText(fastSaveCards, "Проверьте ввод email и кода, пожалуйста!", 1).show();
                        // Same retry as the upload branch, with the download dialog built directly
                        // here.
                        new EmailDialogFragment("Загрузка данных с сервера", 11, fastSaveCards.getResources().getDrawable(2131165414), string, string2).show(fastSaveCards.getSupportFragmentManager(), "dialogDownload");
                    }
                } else {
                    // Modes other than 10 and 11 only close the dialog.
                    fastSaveCards.getClass();
                }
                // Runs after every email branch, including after a retry dialog was shown, which
                // is a separate fragment.
                dialogInterface.cancel();
                return;
            default:
                ExitDialogFragment exitDialogFragment = (ExitDialogFragment) this.target;
                // The mode picks the cast for host, which was set in onAttach: 1 MainActivity, 2
                // CalcSheet, 3 QiMenChart; other modes only close the dialog.
                if (exitDialogFragment.mode == 1) {
                    ((MainActivity) exitDialogFragment.host).moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } else if (exitDialogFragment.mode == 2) {
                    ((CalcSheet) exitDialogFragment.host).moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } else if (exitDialogFragment.mode == 3) {
                    ((QiMenChart) exitDialogFragment.host).finishAffinity();
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                }
                dialogInterface.cancel();
                return;
        }
    }
}
