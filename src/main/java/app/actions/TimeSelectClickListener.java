/*
 * Handles clicks on the time picker screen by a fixed action code. Hour and minute buttons record
 * their view id and move the highlight. The confirm action validates both, converts the ids into
 * CalcState.hour and CalcState.minute, and finishes with RESULT_OK.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.fenvatra.bazicalc.MainTimeSelect;
import com.fenvatra.bazicalc.R;

public final class TimeSelectClickListener implements View.OnClickListener {
    public final MainTimeSelect timeSelect;
    public final int action;

    public TimeSelectClickListener(MainTimeSelect select, int action) {
        this.action = action;
        timeSelect = select;
    }

    @Override
    public final void onClick(View v) {
        MainTimeSelect a = timeSelect;
        Intent returnIntent;
        switch (action) {
            // Action 0 finishes with RESULT_OK without storing a time.
            case 0:
                returnIntent = new Intent();
                a.setResult(Activity.RESULT_OK, returnIntent);
                a.finish();
                break;
            case 1:
                // Set the time and send back to MainActivity
                // First validate
                if (a.selectedHour < 1) {
                    Toast.makeText(a.getApplicationContext(), "Вы не выбрали час!", Toast.LENGTH_LONG).show();
                } else if (a.selectedMinute < 0) {
                    Toast.makeText(a.getApplicationContext(), "Вы не выбрали минуты!", Toast.LENGTH_LONG).show();
                } else {
                    // Hour ids are one above the hour, so id 1 means hour 0 and id 13 means hour
                    // 12; an id below 1 therefore means no hour was picked.
                    CalcState.hour = a.selectedHour - 1;
                    // index should be 200 more
                    if (a.selectedMinute >= 0 && a.selectedMinute >= 200) {
                        // Minute ids carry a 200 offset: id 245 stores minute 45.
                        CalcState.minute = a.selectedMinute - 200;
                    }
                    returnIntent = new Intent();
                    a.setResult(Activity.RESULT_OK, returnIntent);
                    a.finish();
                }
                break;
            case 2:
                // Only one hour stays highlighted: the previous button is reset before the new id
                // is saved.
                if (a.selectedHour >= 1) a.findViewById(a.selectedHour).setBackgroundResource(R.drawable.notselect_holo_dark);
                a.selectedHour = v.getId();
                v.setBackgroundResource(R.drawable.selected_holo_dark);
                break;
            default:
                if (a.selectedMinute >= 200) a.findViewById(a.selectedMinute).setBackgroundResource(R.drawable.notselect_holo_dark);
                a.selectedMinute = v.getId();
                v.setBackgroundResource(R.drawable.selected_holo_dark);
        }
    }
}
