/*
 * Dispatches clicks on the main screen by an action code fixed at construction. Several cases
 * first copy the note field into CalcState.noteText and cancel the activity's refresh timer when
 * one exists, then open another screen. The pickers, the save screen and speech input are started
 * for a result with request codes 3, 2, 1 and 100, so the activity can tell their replies apart.
 * Other cases reset CalcState, toggle the city search card, or open dialogs and external
 * activities.
 */
package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvatra.bazicalc.FastSaveCards;
import com.fenvatra.bazicalc.MainActivity;
import com.fenvatra.bazicalc.MainDateSelect;
import com.fenvatra.bazicalc.MainTimeSelect;
import com.fenvatra.bazicalc.QiMenChart;
import com.fenvatra.bazicalc.R;
import com.fenvatra.bazicalc.SetUserEmail;

import java.util.Locale;

public final class MainActionListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int action;

    public MainActionListener(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MainActivity a = activity;
        Intent intent;
        switch (action) {
            case 0:
                CalcState.noteText = a.noteInput.getText().toString();
                intent = new Intent(a, MainTimeSelect.class);
                // Cancelled before the picker opens; the null check covers a timer that was never
                // started.
                if (a.refreshTimer != null) a.refreshTimer.cancel();
                // Request code 3 identifies the time picker's reply.
                a.startActivityForResult(intent, 3);
                break;
            case 1:
                CalcState.pendingText = "";
                a.openCalcSheet();
                break;
            case 2:
                // Reset the birth data
                CalcState.year = -1;
                CalcState.month = -1;
                CalcState.day = -1;
                CalcState.hour = -1;
                CalcState.minute = -1;
                CalcState.modeIndex = 0;
                CalcState.subModeIndex = 0;
                // Unlike the fields set to -1 or emptied, limitValue returns to 10000 and isMale
                // to true.
                CalcState.limitValue = 10000;
                CalcState.isMale = true;
                CalcState.dstOffset = 0.0f;
                CalcState.manualOffset = 0.0f;
                CalcState.noteText = "";
                CalcState.cityName = "";
                CalcState.zone = "";
                CalcState.pendingText = "";
                CalcState.latitude = 0.0;
                CalcState.longitude = 0.0;
                CalcState.standardOffset = 0.0f;
                Toast.makeText(a.getApplicationContext(), "Сброс данных по рождению!", Toast.LENGTH_LONG).show();
                // refreshUi runs after every field is reset so the screen shows the cleared data.
                a.refreshUi();
                break;
            case 3:
                CalcState.noteText = a.noteInput.getText().toString();
                // Group id and depth are zeroed before the save screen opens, so it does not
                // inherit a previous group position.
                CalcState.currentGroupId = 0;
                CalcState.groupDepth = 0;
                intent = new Intent(a, FastSaveCards.class);
                if (a.refreshTimer != null) a.refreshTimer.cancel();
                a.startActivityForResult(intent, 1);
                break;
            case 4:
                androidx.fragment.app.FragmentManager fragmentManager = a.getSupportFragmentManager();
                androidx.fragment.app.DialogFragment exitDialog = new ExitDialogFragment(1);
                exitDialog.show(fragmentManager, "dialogExit");
                break;
            case 5:
                CalcState.noteText = a.noteInput.getText().toString();
                CalcState.pendingText = "";
                // ensureDate runs before the chart opens; finish() then closes this screen instead
                // of keeping it under the chart.
                a.ensureDate();
                intent = new Intent(a, QiMenChart.class);
                if (a.refreshTimer != null) a.refreshTimer.cancel();
                a.startActivity(intent);
                a.finish();
                break;
            case 6:
                // hide the citycard
                a.cityCard.setVisibility(View.INVISIBLE);
                break;
            case 7:
                // Focus is cleared only on API 26 and above; on older versions this action does
                // nothing.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    a.noteInput.clearFocus();
                }
                break;
            case 8:
                // show the city selection card
                a.cityCard.setVisibility(View.VISIBLE);
                a.cityCard.setBackground(a.getResources().getDrawable(R.drawable.shadow_right));
                // The field is looked up lazily on the first opening of the card and kept in
                // nameInput afterwards.
                if (a.nameInput == null) {
                    a.nameInput = a.findViewById(R.id.name_input); // input box
                    // One watcher for the field's life; one per opening would repeat each search.
                    a.nameInput.addTextChangedListener(new SearchTextWatcher(a));
                }
                a.nameInput.setText(""); // set blank to this
                a.nameInput.requestFocus();
                // Empties the ten result rows so results from an earlier search don't show before
                // new text is typed.
                for(int i=0;i<10;i++) {
                    TextView dsv = a.findViewById(MainActivity.cityViewIds[i]);
                    dsv.setText("");
                }
                break;
            case 9:
                a.startActivity(new Intent(a, SetUserEmail.class));
                break;
            case 10:
                // Opens a fixed web page in whatever app handles ACTION_VIEW.
                a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://calc.example/%d0%bf%d1%80%d0%b8%d0%bb%d0%be%d0%b6%d0%b5%d0%bd%d0%b8%d0%b5-%d0%ba%d0%b0%d0%bb%d1%8c%d0%ba%d1%83%d0%bb%d1%8f%d1%82%d0%be%d1%80-%d0%b1%d0%b0-%d1%86%d0%b7%d1%8b/")));
                break;
            case 11:
                CalcState.noteText = a.noteInput.getText().toString();
                boolean IS_LANGUAGE_RUSSIAN = false;
                boolean IS_LANGUAGE_ENGLISH = false;
                // The display language is named in the default locale's own language, so a Russian
                // device reports "русский" and an English one "English", compared
                // case-insensitively.
                String language = Locale.getDefault().getDisplayLanguage();
                if (language.equalsIgnoreCase("русский")) {
                    IS_LANGUAGE_RUSSIAN = true;
                } else if (language.equalsIgnoreCase("english")) {
                    IS_LANGUAGE_ENGLISH = true;
                }
                if (!IS_LANGUAGE_RUSSIAN && !IS_LANGUAGE_ENGLISH) {
                    a.showToast("Пока поддерживаются только русский и английский языки интерфейса");
                    break;
                }
                // The recognizer language is Russian for both supported interface languages; only
                // the prompt example differs.
                Locale myLocale = new Locale.Builder().setLanguage("RU").build();
                Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, myLocale.toLanguageTag());
                if (IS_LANGUAGE_RUSSIAN) {
                    speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "пример: 10 сентября 2021 в 18 20");
                } else if (IS_LANGUAGE_ENGLISH) {
                    speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "for example: 9th of October 2021 at 18 20");
                }
                speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
                try {
                    // Request code 100 marks the speech result; a device without a recognizer
                    // throws here and gets a toast instead.
                    a.startActivityForResult(speechRecognizerIntent, 100);
                } catch (Exception ex) {
                    Toast.makeText(a, "К сожалению Ваше устройство не поддерживает голосовой ввод.",
                            Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }
                break;
            default:
                CalcState.noteText = a.noteInput.getText().toString();
                intent = new Intent(a, MainDateSelect.class);
                if (a.refreshTimer != null) a.refreshTimer.cancel();
                // Any unlisted action code opens the date picker with request code 2.
                a.startActivityForResult(intent, 2);
                break;
        }
    }
}
