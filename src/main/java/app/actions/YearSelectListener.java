/*
 * Handles clicks on the year-picking screen: mode 0 confirms and any other mode selects the
 * clicked row. The row's view id is taken as the year value. Confirming copies initialYear to
 * CalcState.activeYear, clears BoardTables.pendingUpdate and returns -1 (Activity.RESULT_OK).
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.TableLayout;

import com.fenvatra.bazicalc.YearSelect;

public final class YearSelectListener implements View.OnClickListener {

    public final int mode;
    public final YearSelect select;

    public YearSelectListener(YearSelect select, int mode) {
        this.mode = mode;
        this.select = select;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {

            case 0: {
                CalcState.activeYear = select.initialYear;
                BoardTables.pendingUpdate = false;
                select.setResult(-1, new Intent());
                select.finish();

            } break;

            default: {
                // The clicked view's id becomes the year and is also used to find its row, so each
                // row's id has to equal its year.
                select.initialYear = view.getId();
                // unmark the previous row, mark the clicked one
                TableLayout tl = select.findViewById(select.selectedYear);
                // The previously selected row gets one background and the new row another; a
                // lookup that finds nothing is skipped.
                if (tl != null) { tl.setBackgroundResource(2131165482); }
                TableLayout tl1 = select.findViewById(select.initialYear);
                if (tl1 != null) tl1.setBackgroundResource(2131165569);
                select.selectedYear = select.initialYear;

            } break;

        }
    }

}
