package app.actions;

import app.base.TaskRunnable;
import com.fenvatra.bazicalc.QiMenChart;

/**
 * Mode 0 shows the result for the chart's current pageIndex. Any other mode passes 100. r.host
 * must be a QiMenChart or the cast throws.
 */
public final class ChartUpdateTask implements Runnable {
    public final int mode;
    public final TaskRunnable r;

    public ChartUpdateTask(TaskRunnable r, int mode) {
        this.mode = mode;
        this.r = r;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                QiMenChart f = (QiMenChart) r.host;
                QiMenChart.showRequestResult(f, f.pageIndex);
                break;
            default:
                QiMenChart.showRequestResult((QiMenChart) r.host, 100);
                break;
        }
    }
}
