/*
 * Refreshes the city search results on every edit of the name field. Each non-empty change
 * lowercases the text, replaces the activity's cityRows with a fresh 10-by-4 array and blanks the
 * ten result views. It then asks MainActivity.fillCityRows to fill rows from a fixed sequence of
 * city tables. Each call receives the next free row and returns the row where the next table
 * should start, and the chain stops once 10 rows are filled.
 */
package app.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.fenvatra.bazicalc.MainActivity;

import java.util.Locale;

/**
 * One instance is attached to the name field by MainActionListener, and it reads and writes the
 * activity's shared search state.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final MainActivity activity;

    public SearchTextWatcher(MainActivity a) {
        activity = a;
    }

    /**
     * Only onTextChanged does work; the other two callbacks exist because TextWatcher requires
     * them.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Lowercasing with Locale.ROOT keeps the keyword the same regardless of the device
        // language.
        String keyword = s.toString().toLowerCase(Locale.ROOT);
        // An empty field returns before anything is cleared, so deleting all the text leaves the
        // last results on screen.
        if (keyword.equals("")) return;
        MainActivity a = activity;
        // A new array per change drops rows from the previous keyword; its ten rows match the ten
        // result views.
        a.cityRows = new String[10][4];
        for(int i=0;i<10;i++) {
            TextView dsv = a.findViewById(MainActivity.cityViewIds[i]);
            dsv.setText("");
        }
        // Search the tables in order until all 10 rows are filled
        int start_row = 0;
        start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.firstCityTable);
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.secondCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.thirdCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.fourthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.fifthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.sixthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.seventhCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.eighthCityTable);
        }
        if(start_row < 10){
            // The city table kept in CalcState is searched between the eighth and ninth built-in
            // tables, so its matches rank in that position.
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalcState.cityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.ninthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.tenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.eleventhCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twelfthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.thirteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.fourteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.fifteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.sixteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.seventeenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.eighteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.nineteenthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentiethCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentyFirstCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentySecondCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentyThirdCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentyFourthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentyFifthCityTable);
        }
        if(start_row < 10){
            start_row =  MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentySixthCityTable);
        }
        if(start_row < 10){
            // The last call's return value is not kept because no table follows.
            MainActivity.fillCityRows(a, start_row, keyword, CalendarTables.twentySeventhCityTable);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
