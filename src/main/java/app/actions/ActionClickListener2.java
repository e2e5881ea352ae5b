package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.fenvatra.bazicalc.LetsStart;
import com.fenvatra.bazicalc.MonthSelect;
import com.fenvatra.bazicalc.SetUserEmail;

import widgets.ExpandedItemPresenter;

/**
 * kind picks the target type: 0 LetsStart, 1 MonthSelect, 2 SetUserEmail, 3 a date picker, 4
 * DialogController, 5 ClosableMode, any other a Toolbar.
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
        Object obj = this.target;
        switch (this.kind) {
            case 0:
                LetsStart letsStart = (LetsStart) obj;
                // Cleared before openMainActivity runs, so that call sees false.
                letsStart.firstLaunch = false;
                letsStart.openMainActivity();
                return;

            case 1:
                // The clicked view's id is stored directly as the month id, so month buttons need
                // ids equal to their month values.
                int id = view.getId();
                MonthSelect monthSelect = (MonthSelect) obj;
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
                ((SetUserEmail) obj).finish();
                return;

            case 3:
                com.google.android.material.datepicker.j_2 picker = (com.google.android.material.datepicker.j_2) obj;
                int i2 = picker.X;
                // Toggles X between 1 and 2. Any other value is left unchanged.
                if (i2 == 2) {
                    picker.L(1);
                    return;
                } else if (i2 == 1) {
                    picker.L(2);
                    return;
                } else {
                    return;
                }

            case 4:
                compat.DialogController controller = (compat.DialogController) obj;
                Button button = controller.button;
                controller.handler.obtainMessage(1, controller.dialog).sendToTarget();
                return;

            case 5:
                ((actionmode.ClosableMode) obj).close();
                return;

            default:
                // Collapses the expanded action view. A missing presenter or item makes this a
                // no-op.
                ExpandedItemPresenter presenter = ((Toolbar) this.target).L;
                menuitems.ExpandableMenuItem item = presenter == null ? null : presenter.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                    return;
                }
                return;
        }
    }

}
