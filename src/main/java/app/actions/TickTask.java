/*
 * Timer callback used three ways by kind. Kind 0 and every other kind except 1 count ticks on
 * CalcSheet or MainActivity, post an IndexedRunnable (index 3 or 5) to the UI thread, and cancel
 * the owning timer once the count reaches 3. Kind 1 aborts an HttpClient request.
 */
package app.actions;

import app.ui.endicon.IndexedRunnable;
import com.fenvatra.bazicalc.CalcSheet;
import com.fenvatra.bazicalc.MainActivity;

import http.HttpClient;

import java.util.Timer;
import java.util.TimerTask;

import java.net.HttpURLConnection;

public final class TickTask extends TimerTask {

    public final int kind;
    public final Object target;

    public TickTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CalcSheet calcSheet = (CalcSheet) this.target;
                // The timer is cancelled once pendingCount reaches 3, but this run still increments
                // and posts, so the tick that cancels also reaches the UI.
                if (calcSheet.pendingCount >= 3) {
                    Timer timer = calcSheet.timer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                calcSheet.pendingCount++;
                calcSheet.runOnUiThread(new IndexedRunnable(3, this));
                return;
            case 1:
                // Aborts a pending request: stops its timer and drops the connection.
                HttpClient httpClient = (HttpClient) target;
                Timer requestTimer = httpClient.timer;
                // The timer and the connection are null-checked separately, so a missing timer
                // still lets the connection be dropped.
                if (requestTimer != null) {
                    requestTimer.cancel();
                }
                HttpURLConnection connection = httpClient.connection;
                if (connection != null) {
                    connection.disconnect();
                    return;
                }
                return;
            case 2:
            default:
                MainActivity mainActivity = (MainActivity) this.target;
                // Same counting as kind 0: if tickCount starts at 0, runs see 0, 1, 2 and 3, the
                // fourth cancels refreshTimer, and four runnables are posted in total.
                if (mainActivity.tickCount >= 3) {
                    Timer timer = mainActivity.refreshTimer;
                    if (timer != null) {
                        timer.cancel();
                    }
                }
                mainActivity.tickCount++;
                mainActivity.runOnUiThread(new IndexedRunnable(5, this));
                return;
        }
    }
}
