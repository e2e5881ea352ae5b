/*
 * Carries one deferred screen update from a background task to the UI thread: index chooses the
 * case, and owner is the task that posted it. Each case casts owner to the task class it expects
 * and reaches its screen through that task's host, target or subject field. Index and owner type
 * must therefore always be paired as the cases require, or the cast throws ClassCastException.
 */
package app.ui.endicon;

import android.widget.Toast;

import app.actions.BackgroundTask;
import app.actions.CalendarFragment;
import app.actions.TickTask;
import app.base.TaskRunnable;

import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.FastSaveCards;
import com.fenvatra.bazicalc.MainActivity;

/**
 * UI-thread work posted by the background tasks: 1, 2 and 4 report a request that did not reach
 * the server, 3 and 5 are the screen ticks, 6 is a promo request that failed.
 */
public final class IndexedRunnable implements Runnable {

    static final String NO_CONNECTION = "Ошибка: нет связи с сервером";

    public final int index;
    public final Object owner;

    public IndexedRunnable(int index, Object owner) {
        this.index = index;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 1:
                ((CalendarFragment) ((TaskRunnable) this.owner).host).showText(NO_CONNECTION, false);
                return;
            case 2:
                ((CalcSheet) ((TaskRunnable) this.owner).host).showInfo(NO_CONNECTION);
                return;
            case 3: {
                // The pager blinks on odd ticks to show that it can be swiped; the last tick is even.
                CalcSheet sheet = (CalcSheet) ((TickTask) this.owner).target;
                // pendingCount 3 dims the pager to 0.4 and 4 restores full opacity, so a run of
                // ticks ending on an even count leaves it fully visible.
                sheet.viewPager.setAlpha(sheet.pendingCount % 2 == 1 ? 0.4f : 1f);
                return;
            }
            case 4:
                FastSaveCards cards = (FastSaveCards) ((BackgroundTask) this.owner).subject;
                Toast.makeText(cards.getApplicationContext(), NO_CONNECTION, Toast.LENGTH_LONG).show();
                return;
            case 5: {
                // The date text blinks on odd ticks; there are more ticks while no date is set.
                MainActivity main = (MainActivity) ((TickTask) this.owner).target;
                // The same odd/even rule as case 3, counted here by MainActivity.tickCount.
                main.dateText.setAlpha(main.tickCount % 2 == 1 ? 0.4f : 1f);
                return;
            }
            default:
                // Without a promo the header keeps the text of the layout.
                return;
        }
    }
}
