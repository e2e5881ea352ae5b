package app.actions;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenvatra.bazicalc.CalcSheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ChartPagesTest {

    @Test
    public void probe() {
        CalcState.standardOffset = 3;
        CalcState.dstOffset = CalcState.manualOffset = 0;
        CalcState.longitude = 0;
        CalcState.activeYear = 2024;
        CalcState.activeMonth = 5;
        CalcState.layerFlags = new int[]{1, 1, 1};
        CalcState.year = 1985; CalcState.month = 4; CalcState.day = 5; CalcState.hour = 9; CalcState.minute = 5;
        CalcState.isMale = true;
        BoardTables.natalDone = false;
        BoardTables.pendingUpdate = false;
        CalcSheet s = Robolectric.buildActivity(CalcSheet.class).setup().get();
        ShadowLooper.idleMainLooper();
        dump(s, "start");
        for (int p : new int[]{1, 2, 3, 2, 1, 0, 3, 0}) {
            s.viewPager.setCurrentItem(p, false);
            ShadowLooper.idleMainLooper();
            dump(s, "at " + p);
        }
    }

    static void dump(CalcSheet s, String tag) {
        StringBuilder b = new StringBuilder(tag + ": count=" + CalendarFragment.instanceCount);
        for (Fragment f : s.getSupportFragmentManager().getFragments()) {
            if (f instanceof CalendarFragment) {
                CalendarFragment c = (CalendarFragment) f;
                b.append(" [").append(f.getTag()).append(" page=").append(c.page).append(" view=").append(c.getView() != null).append("]");
            }
        }
        System.out.println(b);
    }
}
