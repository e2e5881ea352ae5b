/*
 * Runs the input screen for a calculation. It collects a birth date, time, city, time-zone offset,
 * gender and note into the static CalcState, and refreshUi redraws the views from that state after
 * every change. onCreate gives each clickable view its own MainActionListener code, starts a
 * TaskRunnable thread with the stored e-mail and starts a repeating TickTask. Results from
 * launched screens and from speech recognition arrive in onActivityResult, and picking a city slot
 * filled by fillCityRows sets coordinates and zone. openCalcSheet fills in a missing date, stops
 * the timer, starts CalcSheet and finishes this activity.
 */
package com.fenvatra.bazicalc;

import app.base.TaskRunnable;

import app.actions.BoardTables;
import app.actions.CalendarTables;
import app.actions.ItemSelectListener;
import app.actions.GenderSpinnerListener;
import app.actions.MainActionListener;
import app.actions.TickTask;
import app.actions.CalcState;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Timer;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Most state lives in the static CalcState, and the instance fields here are copies or view
 * handles that refreshUi and the update methods rewrite from it.
 */
public class MainActivity extends AppCompatActivity {

    // State variables
    public int tickCount = 0;
    public SharedPreferences prefs;

    /**
     * Hours, copied from CalcState.manualOffset by refreshUi.
     */
    public float timeCorrection;
    /**
     * year, month, day, hour and minute are copied from CalcState by updateDateView and
     * updateTimeView, and -1 in year or hour means not yet entered.
     */
    public int year;
    public int month;
    public int day;
    public int hour, minute;
    public Spinner timezoneSpinner;
    public ArrayAdapter timezoneAdapter;
    public EditText nameInput;
    public Spinner genderSpinner;
    /**
     * Mirrors CalcState.isMale and picks spinner row 0 or 1 and the label texts in refreshUi.
     */
    public boolean isMale = true;


    public TextView dateText;
    public TextView timeText;
  public EditText noteInput;
    public RelativeLayout dateRow;
    public RelativeLayout timeRow;
    public TextView headerText;
    public TextView dstNoteText;
    public TextView cityNameText;
    public ImageButton dateButton;
    public ImageButton clearButton;
    public ImageButton voiceButton;
    public ImageButton timeButton;
    public RelativeLayout clearRow;
    public TextView offsetText;
    public TextView offsetValueText;

    /**
     * Up to ten rows of {label, latitude, longitude, zone id}, where row i belongs to
     * cityViewIds[i]. fillCityRows writes into it without allocating, so it must already hold ten
     * rows of at least four entries. townGot sets it to null after a pick.
     */
    public String[][] cityRows;
/**
 * Null when no "EMAIL" preference has been stored, and then the TaskRunnable list gets a null
 * element.
 */
public String email;
   /**
    * Parallel to timezoneNames, with minutes written after the dot in the names (-9.5 is "UTC
    * -9.30", 5.75 is "UTC +5.45"). Slot 0 is rewritten by refreshUi with the automatic offset.
    * Entries 1 onward ascend, so the scans in refreshUi end on the last offset not above the
    * target.
    */
   public final float[] utcOffsets = {
        (float) 0.0,
        -12f, -11f, -10f, -9.5f, -9f, -8f, -7f, -6f, -5f, -4.5f,
        -4f, -3.5f, -3f, -2.5f, -2f, -1f,
        0f,
        1f, 2f, 2.5f, 3f, 3.5f, 4f, 4.5f, 5f, 5.5f, 5.75f, 6f, 6.5f,
        7f,  8f, 8.75f, 9f, 9.5f,
        10f, 11f, 11.5f, 12f,  13f, 14f
    };

    /**
     * Character.getNumericValue gives -1 for a non-numeric char and 10 or more for letters ('a'
     * gives 10), so this range test keeps only decimal digits.
     */
    public static boolean isDigit(int n) {
        return n >= 0 && n <= 9;
    }

    /**
     * The ten city result views, and fillCityRows stops filling once index 10 is reached.
     */
    public static final int[] cityViewIds = {
            R.id.O1, R.id.Q1, R.id.Q2, R.id.Q3, R.id.Q4,
            R.id.Q5, R.id.Q6, R.id.Q7, R.id.Q8, R.id.O2
    };

    /**
     * Must keep the same length and order as utcOffsets because one spinner index selects from
     * both. Entry 0 starts blank until refreshUi writes an automatic label into it.
     */
    public final String[] timezoneNames = {
            "",
            "UTC -12.0", "UTC -11.0", "UTC -10.0", "UTC -9.30", "UTC -9.0",
            "UTC -8.0", "UTC -7.0", "UTC -6.0", "UTC -5.0",
            "UTC -4.30", "UTC -4.0", "UTC -3.30", "UTC -3.0", "UTC -2.30", "UTC -2.0", "UTC -1.0",
            "UTC 0",
            "UTC +1.0", "UTC +2.0", "UTC +2.30", "UTC +3.0", "UTC +3.30", "UTC +4.0", "UTC +4.30", "UTC +5.0",
            "UTC +5.30", "UTC +5.45", "UTC +6.0", "UTC +6.30", "UTC +7.0", "UTC +8.0",
            "UTC +8.45", "UTC +9.0", "UTC +9.30",
            "UTC +10.0", "UTC +11.0",
            "UTC +11.30", "UTC +12.0", "UTC +13.0", "UTC +14.0"
    };

    /**
     * Every touch-down anywhere on the screen hides the soft keyboard before the event is
     * dispatched as usual.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                break;
        }

        // Passing the event on keeps taps working for the views underneath, and the keyboard
        // hiding only adds to them.
        return super.dispatchTouchEvent(event);
    }

    // Initialize the activity
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Initialize SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        // Null is the default when the key was never saved.
        email=prefs.getString("EMAIL",null);

        // Find views
        headerText = findViewById(R.id.pageTitle);
        cityCard = findViewById(R.id.cityCard);
        ImageView closeButton = findViewById(R.id.openActivity);
        // Every clickable view gets its own MainActionListener, and the codes 0 to 12 used across
        // onCreate are all distinct.
        closeButton.setOnClickListener(new MainActionListener(this,6));
        clearRow =  findViewById(R.id.clearButtonRow);
        noteInput = findViewById(R.id.noteInput);
        RelativeLayout openCityClass = findViewById(R.id.openCityClass);
        openCityClass.setOnClickListener(new MainActionListener(this,7));
        cityNameText = findViewById(R.id.cityNameText);
        cityNameText.setOnClickListener(new MainActionListener(this,8));
        voiceButton = findViewById(R.id.voiceButton);
        voiceButton.setOnClickListener(new MainActionListener(this,9));
        timeButton = findViewById(R.id.timeButton);
        timeButton.setOnClickListener(new MainActionListener(this,10));
        dateRow =  findViewById(R.id.dateRow);
        timeRow =  findViewById(R.id.timeRow);
        dateText = findViewById(R.id.dateText);
        timeText = findViewById(R.id.timeText);
        dstNoteText = findViewById(R.id.inClassText);
        offsetText = findViewById(R.id.offsetText);
        offsetValueText = findViewById(R.id.offsetValueText);
        final Button calculateButton = findViewById(R.id.calculateButton);
        final ImageButton infoButton = findViewById(R.id.calculateButtonThirdRow);
        clearButton = findViewById(R.id.clearButtonThirdRow);
        dateButton = findViewById(R.id.dateButton);
        dateButton.setOnClickListener(new MainActionListener(this,11));

        timezoneSpinner = findViewById(R.id.timezoneSpinner);
        // refreshUi rewrites timezoneNames[0] later and then calls notifyDataSetChanged on this
        // adapter so the spinner shows the new label.
        timezoneAdapter =
                new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item, timezoneNames);
        timezoneAdapter.setDropDownViewResource(
                android.R.layout.simple_spinner_dropdown_item);
        timezoneSpinner.setAdapter(timezoneAdapter);
        // Code 0 is the only ItemSelectListener code used here.
        ItemSelectListener itemSelectListener = new ItemSelectListener (0, this);
        timezoneSpinner.setOnItemSelectedListener(itemSelectListener);

        // Index 0 is the row refreshUi selects when isMale is true and index 1 when it is false,
        // so the order must stay in step with that.
        String[] genderOptions = new String[] {"\u043c\u0443\u0436\u0441\u043a\u043e\u0433\u043e \u043f\u043e\u043b\u0430", "\u0436\u0435\u043d\u0441\u043a\u043e\u0433\u043e \u043f\u043e\u043b\u0430"};
        genderSpinner = findViewById(R.id.spinner);

        // Адаптер для спинера
        ArrayAdapter<String> genderAdapter;
        genderAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, genderOptions);
        genderAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        genderSpinner.setAdapter(genderAdapter);
        // The listener gets the same options array the adapter shows.
        GenderSpinnerListener genderSpinnerListener = new GenderSpinnerListener (this, genderOptions);
        genderSpinner.setOnItemSelectedListener(genderSpinnerListener);

        // Set click listeners
        dateRow .setOnClickListener(new MainActionListener (this,12));
        timeRow .setOnClickListener(new MainActionListener (this,0));
        calculateButton .setOnClickListener(new MainActionListener (this,1));
        infoButton .setOnClickListener(new MainActionListener (this,2));
        clearButton .setOnClickListener(new MainActionListener (this,3));
        findViewById(R.id.clearButtonSecondRow)
                .setOnClickListener(new MainActionListener (this,4));
        findViewById(R.id.typeConv)
                .setOnClickListener(new MainActionListener (this,5));
        ArrayList<String> toSend = new ArrayList<>();
        toSend.add(email);
        // Runs off the UI thread with code 13, and the result is not awaited before refreshUi runs
        // below.
        new Thread(new TaskRunnable(this, toSend, 13,false)).start();
        // Initialize UI state
        refreshUi();

        // Pick the start mode, then start the periodic timer
        if (CalcState.day <= 0) {
            // No date chosen yet (day 0 or -1) starts with tickCount 0, and a date already in
            // CalcState starts at 2.
            tickCount = 0;
        } else {
            tickCount = 2;
        }
        // Kept in a field so openCalcSheet can cancel it.
        refreshTimer = new Timer();
        TickTask tickTask = new TickTask(2, this);
        // First run after 500 ms and then every 300 ms, on the Timer's own background thread.
        refreshTimer.schedule(tickTask, 500, 300);
    }

    // Handle activity results
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 1 to 3 come from launched screens and 100 from the speech recognizer. Any other
        // code, and any result that is not RESULT_OK, is ignored.
        switch (requestCode) {
            case 1: {
                if (resultCode == RESULT_OK) {
                    // A missing "result" extra reads as 0 and so takes the branch that copies the
                    // note and opens the sheet.
                    if (data.getIntExtra("result", 0) == 1) {
                        refreshUi();
                    } else {
                        noteInput.setText(CalcState.noteText);
                        openCalcSheet();
                    }
                }
                break;
            }

            case 2: {
                if (resultCode == RESULT_OK) {
                    // After selecting date
                    updateDateView();
                    refreshUi();
                }
                break;
            }

            case 3: {
                if (resultCode == RESULT_OK) {
                    // After selecting time
                    updateTimeView();
                    refreshUi();
                }
                break;
            }

            case 100: {
                if (resultCode == RESULT_OK && data != null) {
                    // The recognizer returns candidate transcripts, and only the first one is
                    // parsed.
                    ArrayList<String> res = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    String voiceDate = res.get(0);

                    try {
                        // The text must start with a digit. If it does not, nothing is set and no
                        // toast is shown, because this if has no else.
                        int voiceDay = Character.getNumericValue(voiceDate.charAt(0));
                        if (isDigit(voiceDay)) {
                            voiceDate = voiceDate.substring(1);
                            int nextVoiceDay = Character.getNumericValue(voiceDate.charAt(0));
                            if (isDigit(nextVoiceDay)) {
                                // Two leading digits make the day, so "25 ..." gives 2*10+5 = 25
                                // and leaves the text after them.
                                voiceDay = voiceDay * 10 + nextVoiceDay;
                                voiceDate = voiceDate.substring(1);
                            }

                            // The month is the first name from monthNames[1..12] found as a
                            // substring of the rest, then monthNamesAlt is tried. It stays -1 when
                            // neither table matches.
                            int voiceMonth = -1;
                            for (int i = 1; i < 13 && voiceMonth == -1; i++) {
                                if (voiceDate.indexOf(CalendarTables.monthNames[i]) != -1) {
                                    voiceMonth = i;
                                }
                            }
                            for (int i = 1; i < 13 && voiceMonth == -1; i++) {
                                if (voiceDate.indexOf(CalendarTables.monthNamesAlt[i]) != -1) {
                                    voiceMonth = i;
                                }
                            }

                            // The year is the first "19" or "20" in the rest plus the two chars
                            // after it, so "... 1987 ..." gives 1900+87 = 1987. The two conditions
                            // exclude each other, so only one branch ever runs on the indexes
                            // taken before the text is cut.
                            int voiceYear = 0;
                            int i19 = voiceDate.indexOf("19");
                            int i20 = voiceDate.indexOf("20");
                            if (i19 != -1 && (i19 < i20 || i20 == -1)) {
                                voiceYear =
                                        1900 + Integer.valueOf(voiceDate.substring(i19 + 2, i19 + 4));
                                voiceDate = voiceDate.substring(i19 + 4);
                            }
                            if (i20 != -1 && (i20 < i19 || i19 == -1)) {
                                voiceYear =
                                        2000 + Integer.valueOf(voiceDate.substring(i20 + 2, i20 + 4));
                                voiceDate = voiceDate.substring(i20 + 4);
                            }
                            // Zeroing the day, and the year below, sends the input to the generic
                            // failure toast at the next check as well as the range toast.
                            if (voiceDay < 1 || voiceDay > 31) {
                                showToast("\u0414\u0435\u043d\u044c \u0437\u0430 \u0433\u0440\u0430\u043d\u0438\u0446\u0430\u043c\u0438 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430 1-31");
                                voiceDay = 0;
                            }
                            if (voiceYear < 1930 || voiceYear > 2029) {
                                showToast("\u0413\u043e\u0434 \u0437\u0430 \u0433\u0440\u0430\u043d\u0438\u0446\u0430\u043c\u0438 \u0434\u0438\u0430\u043f\u0430\u0437\u043e\u043d\u0430 1930-2029");
                                voiceYear = 0;
                            }
                            if (voiceDay == 0 || voiceMonth == -1 || voiceYear == 0) {
                                showToast("\u041d\u0435 \u0441\u043c\u043e\u0433 \u0440\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c \u0432\u0432\u043e\u0434 \u0434\u0430\u0442\u044b :(");
                            } else {
                                // Month is stored 0-based, as updateDateView and computeDstOffset
                                // expect.
                                CalcState.day=voiceDay;
                                CalcState.month =voiceMonth - 1;
                                CalcState. year=voiceYear;
                                try {
                                    // Time is optional and is read around the first colon. In
                                    // "14:30" the hour becomes 4+10*1 = 14 and the minutes 3*10+0
                                    // = 30. A single digit before the colon ("9:05") gives hour 9.
                                    int colonIndex = voiceDate.indexOf(":");
                                    if (colonIndex != -1) {
                                        int voiceTimeHours = Character.getNumericValue(voiceDate.charAt(colonIndex - 1));
                                        if (isDigit(voiceTimeHours)) {
                                            int j = Character.getNumericValue(voiceDate.charAt(colonIndex - 2));
                                            if (isDigit(j)) {
                                                voiceTimeHours += 10 * j;
                                            }
                                            int voiceTimeMinutes = -1;
                                            j = Character.getNumericValue(voiceDate.charAt(colonIndex + 1));
                                            if (isDigit(j)) {
                                                voiceTimeMinutes = j;
                                            }
                                            j = Character.getNumericValue(voiceDate.charAt(colonIndex + 2));
                                            if (isDigit(j)) {
                                                voiceTimeMinutes = 10 * voiceTimeMinutes + j;
                                            }
                                            // Each part is stored only when in range, so a bad
                                            // minute keeps the previous CalcState.minute.
                                            if (voiceTimeHours >= 0 && voiceTimeHours <= 23) {
                                                CalcState.hour=voiceTimeHours;
                                            }
                                            if (voiceTimeMinutes >= 0 && voiceTimeMinutes <= 59) {
                                                CalcState.minute=voiceTimeMinutes;
                                            }
                                        }
                                    }
                                } catch (Exception ignored) {
                                }
                                showToast("\u0414\u0430\u0442\u0430 \u0440\u0430\u0437\u043e\u0431\u0440\u0430\u043d\u0430 :)!");

                                // Use after selecting date/time via voice
                                refreshUi();
                            }
                        }
                    } catch (Exception e) {
                        // Covers an empty transcript (charAt(0)) and any other parse exception.
                        showToast("\u041d\u0435 \u0441\u043c\u043e\u0433 \u0440\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c \u0432\u0432\u043e\u0434 \u0434\u0430\u0442\u044b :(");
                    }
                }
                break;
            }
        }
    }

    // Update date views and UI state
    public final void updateDateView() {
        // month is 0-based, so monthNames[month + 1] is used. Month 2 shows monthNames[3].
        year = CalcState.year;
        month = CalcState.month;
        day = CalcState.day;
        // Text updates
        if (year != -1) {
            dateText.setText((
                    Integer.toString(day) + " " + CalendarTables.monthNames[month + 1] + " " + Integer.toString(year)));
        } else {
            dateText.setText("\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0434\u0430\u0442\u0443");
        }
    }

    // Update time views and UI state
    public final void updateTimeView() {
        hour = CalcState.hour;
        minute = CalcState.minute;
        // Zero padding gives "07:05" for hour 7 and minute 5. Only hour is tested for -1, so an
        // unset hour shows the placeholder whatever minute holds.
        String hour_p = (hour < 10) ? "0" : "";
        String minute_p = (minute < 10) ? "0" : "";
        if (hour != -1) {
            timeText.setText((
                    hour_p + Integer.toString(hour) + ":" + minute_p + Integer.toString(minute)));
        } else {
            timeText.setText("\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0432\u0440\u0435\u043c\u044f");
        }
    }

    // Button click handlers
    public void emptyPromo(View v) {
    }
    public CardView cityCard;
    /**
     * Finds which of the ten slots was clicked. Clicks do nothing when no search results are held
     * or that slot's latitude is null.
     */
    public void townGot(View v) {
        int viewId = v.getId();

        for (int i = 0; i < 10; i++) {
            if (viewId == cityViewIds[i] && cityRows != null && cityRows[i][1] != null) {
                // Double.parseDouble throws on malformed text, and nothing here catches it.
                CalcState.latitude=Double.parseDouble(cityRows[i][1]);
                CalcState.longitude=Double.parseDouble(cityRows[i][2]);
                CalcState.cityName=cityRows[i][0];
                CalcState.zone=cityRows[i][3];
                // Clearing the rows makes later clicks do nothing until a new search fills them
                // again.
                cityRows = null;
                cityCard.setVisibility(View.INVISIBLE);
                // The DST shift is recomputed for the new zone. manualOffset is reset to 0 so
                // refreshUi uses the automatic zone offset instead of an old manual one.
                CalcState.dstOffset=computeDstOffset();
                CalcState.manualOffset=0;
                refreshUi();
                return;
            }
        }
    }

    /**
     * Uses the application context and the long duration.
     */
    public final void showToast(String message) {
        final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
        toast.show();
    }

    // Offset shift of the city's zone at the chosen date against its offset on 5 March 2025
    public final float computeDstOffset() {
        // An unknown zone id makes Joda's forID throw IllegalArgumentException. The catch then
        // shows the no-data note and 0 is returned.
        String id = CalcState.zone;
        float d = 0.0f;

        // An unset time (-1) is treated as 00:00 for the lookup.
        int hour = CalcState.hour;
        if (hour < 0) hour = 0;
        int minute = CalcState.minute;
        if (minute < 0) minute = 0;

        try {
            DateTimeZone dtzone = DateTimeZone.forID(id);

            // Built in the JVM's default zone. The zone's offset at this fixed instant is stored
            // as standardOffset.
            DateTime reference = new DateTime(2025, 3, 5, 0, 1, 0, 0);
            DateTime dt0 = reference;
            if (CalcState.day > 0) {
                // Joda months are 1-based, hence month + 1. A local time that falls in a DST gap
                // throws and lands in the catch with d left at 0.
                dt0 = new DateTime(CalcState.year, CalcState.month + 1,
                        CalcState.day, hour, minute, 0, 0);
            }

            // Hours as a float, so a +5:30 zone gives 19800000 ms / 3600000 = 5.5, as the spinner
            // offers it.
            float offset1 = dtzone.getOffset(dt0.getMillis()) / 3600000f;
            float offset0 = dtzone.getOffset(reference.getMillis()) / 3600000f;

            CalcState.standardOffset=offset0;

            // A zone at +1 in winter and +2 on a summer date gives offset1 2, offset0 1 and d =
            // 1.0.
            if (offset0 != offset1) d = offset1 - offset0;

            // The note is written only for a nonzero shift and otherwise left as it was. refreshUi
            // rewrites it right after this call.
            if (d != 0) {
                String plus = "";
                if (d > 0) plus = "+";
                dstNoteText.setText(("\u0423\u0447\u0442\u0435\u043d\u0430 \u043f\u043e\u043f\u0440\u0430\u0432\u043a\u0430 \u043d\u0430 \u0434\u0435\u043a\u0440\u0435\u0442\u043d\u043e\u0435/\u043b\u0435\u0442\u043d\u0435\u0435 \u0432\u0440\u0435\u043c\u044f (" + plus + Float.toString(d) + ")"));
            }
        } catch (Exception e) {
            dstNoteText.setText(("\u0413\u043e\u0440\u043e\u0434\u0430 \u043f\u043e\u043a\u0430 \u043d\u0435\u0442 \u0432 \u043d\u0430\u0448\u0435\u0439 \u0432 \u0431\u0430\u0437\u0435 \u043f\u043e\u043f\u0440\u0430\u0432\u043e\u043a \u043d\u0430 \u0434\u0435\u043a\u0440\u0435\u0442\u043d\u043e\u0435/\u043b\u0435\u0442\u043d\u0435\u0435 \u0432\u0440\u0435\u043c\u044f."));
        }
        return d;
    }

    // Refresh all UI elements based on current state
    public final void refreshUi() {
        // The order matters: computeDstOffset must run before the standardOffset and dstOffset
        // reads below.
        timeCorrection = CalcState.manualOffset;
        isMale = CalcState.isMale;
        updateDateView();
        updateTimeView();
// offset coordinates text
        String latText = "";
        // A coordinate of exactly 0 counts as unset and shows blank.
        if (CalcState.latitude != 0) {
            latText = Double.toString(CalcState.latitude);
        }
        // These locals shadow the fields of the same name, hence the this. prefix when setting the
        // views.
        String offsetText =
                latText;

        String lonText = "";
        if (CalcState.longitude != 0) {
            lonText = Double.toString(CalcState.longitude);
        }
        String offsetValue =
                lonText;

        this.offsetText.setText(offsetText);
        this.offsetValueText.setText(offsetValue);

        // Note input
        noteInput.setText(CalcState.noteText);
        // DST and timezone
        CalcState.dstOffset=computeDstOffset();
        // Only a positive shift needs an explicit "+", since negative values carry their own
        // minus.
        String tStr = "";
        if (CalcState.dstOffset > 0) tStr = "+";

        timeCorrection = CalcState.manualOffset;

        // A manual correction is kept only when it is nonzero and differs from the automatic total
        // (standard + DST). Floats are compared exactly here.
        if (timeCorrection != 0 && timeCorrection != CalcState.standardOffset + CalcState.dstOffset) {
            dstNoteText.setText(("\u0427\u0430\u0441\u043e\u0432\u0430\u044f \u043f\u043e\u043f\u0440\u0430\u0432\u043a\u0430 \u0443\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d\u0430 \u0412\u0430\u043c\u0438."));
            int spinnerIndex = 0;

            // The scan starts at 1 so slot 0 is skipped and ends on the last offset not above the
            // correction. 5.5 selects index 26 ("UTC +5.30"), 5.6 also rounds down to 26, and
            // anything below -12 leaves index 0.
            for (int i = 1; i < utcOffsets.length; i++) {
                if (utcOffsets[i] <= timeCorrection) spinnerIndex = i;
            }
            timezoneSpinner.setSelection(spinnerIndex);

        } else {
            float d = CalcState.dstOffset;
            if (d != 0) {
                dstNoteText.setText((
                        "\u0423\u0447\u0442\u0435\u043d\u0430 \u043f\u043e\u043f\u0440\u0430\u0432\u043a\u0430 \u043d\u0430 \u0434\u0435\u043a\u0440\u0435\u0442\u043d\u043e\u0435/\u043b\u0435\u0442\u043d\u0435\u0435 \u0432\u0440\u0435\u043c\u044f (" + tStr + d + ")"));
            } else {
                dstNoteText.setText(("")); // clear if none
            }
            // Automatic mode: the spinner follows the city's zone offset at the chosen date.
            float offset0 = CalcState.standardOffset;
            // Adjust timezone spinner based on offset
            d = offset0 + d;
            // A total of 0 selects index 17, the last entry not above 0.
            if (d == 0) {
                int spinnerIndex = 0;
                for (int i = 1; i < utcOffsets.length; i++) {
                    if (utcOffsets[i] <= d) spinnerIndex = i;
                }
                timezoneSpinner.setSelection(spinnerIndex);
            } else {
                // Float.toString gives "2.0" for 2. Slot 0 in both arrays gets this value, the
                // adapter is told its data changed, and manualOffset is reset to 0.
                timezoneNames[0] = "\u0410\u0432\u0442\u043e: " + Float.toString(d);
                utcOffsets[0] =d;
                timezoneSpinner.setSelection(0);
                timezoneAdapter.notifyDataSetChanged();
                CalcState.manualOffset=0;
            }
        }

        // City text
        cityNameText.setText(CalcState.cityName);
        // cityName must not be null here, or equals throws. The clear row is shown only while a
        // city is set.
        if (!CalcState.cityName.equals("")) {
            clearRow.setVisibility(View.VISIBLE);
        } else {
            clearRow.setVisibility(View.INVISIBLE);
            cityNameText.setText(("\u0432\u0432\u0435\u0434\u0438\u0442\u0435 \u0434\u0430\u043d\u043d\u044b\u0435"));
        }
        // Gender spinner
        if (isMale) {
            genderSpinner.setSelection(0);
        } else {
            genderSpinner.setSelection(1);
        }
        // Labels follow the same flag that picked the spinner row.
        updateLabels(isMale);
    }

    // Update labels based on gender

    public final void updateLabels(boolean isMale) {
        // Both views are looked up on every call.
        TextView femaleMale = findViewById(R.id.femaleMale);
        TextView maleText = findViewById(R.id.maleText);
        if (isMale) {
            femaleMale.setText(getString(R.string.male));
            maleText.setText(getString(R.string.namePortion));
        } else {
            femaleMale.setText(getString(R.string.female));
            maleText.setText(getString(R.string.nameSurname));
        }
    }

    // Open CalcSheet activity
    public final void openCalcSheet() {
        // Both BoardTables flags are reset before the sheet opens.
        BoardTables.natalDone = false;
        BoardTables.pendingUpdate = false;
        Intent intent = new Intent(this, CalcSheet.class);
        // The note is saved into CalcState before leaving, since this activity is finished below.
        CalcState.noteText=noteInput.getText().toString();

            ensureDate();
            // The "LcP_index" extra is always -1 from this path.
            intent.putExtra("LcP_index", -1);


        // Cancelling stops TickTask runs once this activity is gone.
        if(refreshTimer!=null)refreshTimer.cancel();
        startActivity(intent);
        // finish removes this screen from the back stack.
        finish();
    }

    // Ensure date defaults to current if not set
    public final void ensureDate() {
        Calendar cal = new GregorianCalendar();
        // Only a negative day triggers the default, so a day of 0 is left alone here, unlike
        // onCreate's <= 0 test. The time is filled from the clock only when it is also unset.
        if (CalcState.day < 0) {
            showToast("\u0412\u044b \u043d\u0435 \u0432\u044b\u0431\u0440\u0430\u043b\u0438 \u0434\u0430\u0442\u0443, \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u0443\u0435\u043c \u0442\u0435\u043a\u0443\u0449\u0443\u044e \u0434\u0430\u0442\u0443!");
            CalcState.year=cal.get(Calendar.YEAR);
            CalcState.month=cal.get(Calendar.MONTH);
            CalcState.day=cal.get(Calendar.DAY_OF_MONTH);
            if (CalcState.hour < 0) {
                CalcState.hour=cal.get(Calendar.HOUR_OF_DAY);
                CalcState.minute=cal.get(Calendar.MINUTE);
            }
        }
        // Set on every call from today's date, whether or not a date was chosen.
        CalcState.activeYear = cal.get(Calendar.YEAR);
        // currentMonth is 1-based, unlike CalcState.month.
        CalcState.activeMonth = cal.get(Calendar.MONTH) + 1;
    }

    public Timer refreshTimer;

    /**
     * Matches each citiesData row whose lowercased name contains lowerInput. Only the name is
     * lowercased, so the caller must pass lowercase input. Results fill slots from cityIndex to 9,
     * and the returned next free slot lets calls be chained over several tables. Row layout: [0]
     * comma-separated names, [1] zone id, [2] latitude, [3] longitude, [4] and [5] region code
     * parts.
     */
    public static int fillCityRows(MainActivity mainActivity, int cityIndex, String lowerInput, String[][] citiesData) {
        for (int i = 0; i < citiesData.length; i++) {
            String cityName = citiesData[i][0];
            int matchIndex = cityName.toLowerCase(Locale.ROOT).indexOf(lowerInput);
            if (matchIndex != -1) {
                if (cityIndex < 10) {
                    TextView cityView = mainActivity.findViewById(cityViewIds[cityIndex]);
                    // Extract city name part
                    String cityPart = "";
                    // The comma-bounded segment around the match is rebuilt by scanning forward,
                    // then backward. In "Alpha,Beta City,Gamma", the input "city" gives "City" and
                    // then "Beta City".
                    for (int k = matchIndex; k < cityName.length(); k++) {
                        char c = cityName.charAt(k);
                        if (c == ',') break;
                        cityPart += c;
                    }
                    for (int k = matchIndex - 1; k >= 0; k--) {
                        char c = cityName.charAt(k);
                        if (c == ',') break;
                        cityPart = c + cityPart;
                    }
                    // Look up the region name by the city's code pair
                    String regionCode = citiesData[i][4] + "." + citiesData[i][5];
                    String regionName = "";
                    // Search in the main region table, preferring the Cyrillic name for Cyrillic cities
                    for (int j = 0; j < CalendarTables.regions.length; j++) {
                        if (CalendarTables.regions[j][1].equals(regionCode)) {
                            // The Cyrillic test (capitals U+0410 to U+042F) looks at the first
                            // letter of the segment; a later segment starts with a space.
                            char sign = cityPart.trim().charAt(0);
                            if (sign >= '\u0410' && sign <= '\u042f' && !CalendarTables.regions[j][2].equals("")) {
                                regionName = CalendarTables.regions[j][2];
                            } else {
                                regionName = CalendarTables.regions[j][0];
                            }
                            break;
                        }
                    }
                    // If not found, search in the extra region table
                    if (regionName.equals("")) {
                        // Fallback table, with no alternative-name choice.
                        for (int j = 0; j < CalendarTables.extraRegions.length; j++) {
                            if (CalendarTables.extraRegions[j][1].equals(regionCode)) {
                                regionName = CalendarTables.extraRegions[j][0];
                                break;
                            }
                        }
                    }
                    // With no region found, the label is the segment alone.
                    if (!regionName.equals("")) {
                        cityPart = cityPart + ", " + regionName;
                    }
                    // Store the matched city's data
                    mainActivity.cityRows[cityIndex][0] = cityPart;
                    mainActivity.cityRows[cityIndex][1] = citiesData[i][2];
                    mainActivity.cityRows[cityIndex][2] = citiesData[i][3];
                    // This zone id later reaches computeDstOffset through CalcState.zone when the
                    // slot is picked.
                    mainActivity.cityRows[cityIndex][3] = citiesData[i][1]; // timezone
                    cityIndex++;
                    cityView.setText(cityPart);
                } else {
                    // Once all ten slots are full, the remaining rows are not scanned.
                    break;
                }
            }
        }
        // Returns 10 when the slots are full, and the caller's index unchanged when nothing
        // matched.
        return cityIndex;
    }
}
