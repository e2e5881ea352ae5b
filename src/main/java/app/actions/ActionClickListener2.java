/*
 * Dispatches a view click by kind: it leaves the start screen for the main activity, records a
 * picked month and closes the month picker with a success result, or closes the email screen.
 * target must be an instance of the class that kind selects, or the cast throws
 * ClassCastException.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fenvatra.bazicalc.LetsStart;
import com.fenvatra.bazicalc.MonthSelect;
import com.fenvatra.bazicalc.SetUserEmail;

/**
 * kind picks the target type: 0 LetsStart, 1 MonthSelect, 2 SetUserEmail.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    public final int kind;
    public final Object target;

    public ActionClickListener2(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                LetsStart letsStart = (LetsStart) target;
                // firstLaunch is cleared before navigating, so openMainActivity already sees it as
                // false.
                letsStart.firstLaunch = false;
                letsStart.openMainActivity();
                return;

            case 1:
                // The clicked button's id itself becomes the stored month, so the picker's buttons
                // need ids equal to the values other code expects in CalcState.activeMonth.
                int id = view.getId();
                MonthSelect monthSelect = (MonthSelect) target;
                monthSelect.getClass();
                BoardTables.pendingUpdate = false;
                CalcState.activeMonth = id;
                BoardTables.pendingUpdate = false;
                // The choice travels through CalcState.activeMonth; the result intent carries no
                // extras.
                monthSelect.setResult(Activity.RESULT_OK, new Intent());
                monthSelect.finish();
                return;

            case 2:
                ((SetUserEmail) target).finish();
                return;

        }
    }

}
