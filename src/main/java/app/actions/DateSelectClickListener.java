/*
 * Handles clicks on the date picker screen, with the action code fixed at construction choosing
 * what a click does. Day, month and year buttons record their view id in the picker's selected
 * fields and move the highlight. The confirm action validates those fields, copies them into
 * CalcState and finishes the screen with RESULT_OK.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvatra.bazicalc.MainDateSelect;
import com.fenvatra.bazicalc.R;

public final class DateSelectClickListener implements View.OnClickListener {
    public final MainDateSelect dateSelect;
    public final int action;

    public DateSelectClickListener(MainDateSelect parent, int action) {
        this.action = action;
        dateSelect = parent;
    }

    @Override
    public final void onClick(View v) {
        MainDateSelect a = dateSelect;
        Intent returnIntent;
        // Action 0 finishes with RESULT_OK but writes nothing to CalcState.
        switch (action) {
            case 0:
                returnIntent = new Intent();
                a.setResult(Activity.RESULT_OK, returnIntent);
                a.finish();
                break;
            case 1:
                // Set the date and send back to MainActivity
                // First validate
                if (a.selectedDay < 0) {
                    Toast.makeText(a.getApplicationContext(), "Вы не выбрали день!", Toast.LENGTH_LONG).show();
                } else if (a.selectedIndex < 200) {
                    // Month ids start at 200, so any value below 200 means no month was picked.
                    Toast.makeText(a.getApplicationContext(), "Вы не выбрали месяц!", Toast.LENGTH_LONG).show();
                } else if (a.selectedYear < 0) {
                    Toast.makeText(a.getApplicationContext(), "Вы не выбрали год!", Toast.LENGTH_LONG).show();
                } else {
                    // Day and year button ids are the values themselves and are stored unchanged.
                    CalcState.day = a.selectedDay;
                    CalcState.year = a.selectedYear;
                    // index should be 200 more
                    if (a.selectedIndex >= 0 && a.selectedIndex >= 200) {
                        // For example, a month button with id 203 stores month 3.
                        CalcState.month = a.selectedIndex - 200;
                    }
                    returnIntent = new Intent();
                    a.setResult(Activity.RESULT_OK, returnIntent);
                    a.finish();
                }
                break;
            case 2:
                // The previous day button, if any, loses its highlight before the new id is
                // recorded, so only one day stays marked.
                if (a.selectedDay >= 1) a.findViewById(a.selectedDay).setBackgroundResource(R.drawable.notselect_holo_dark);
                a.selectedDay = v.getId();
                v.setBackgroundResource(R.drawable.selected_holo_dark);
                break;
            case 3:
                if (a.selectedIndex >= 200) a.findViewById(a.selectedIndex).setBackgroundResource(R.drawable.notselect_holo_dark);
                a.selectedIndex = v.getId();
                v.setBackgroundResource(R.drawable.selected_holo_dark);
                break;
            default:
                // Any other action code is a year button; a prior year selection of 1930 or later
                // has its highlight cleared first.
                if (a.selectedYear >= 1930) a.findViewById(a.selectedYear).setBackgroundResource(R.drawable.notselect_holo_dark);
                a.selectedYear = v.getId();
                v.setBackgroundResource(R.drawable.selected_holo_dark);
        }
    }
}
