/*
 * Posts the argument list to the cloud endpoint through HttpClient and reports back to the
 * FastSaveCards screen by queuing a runnable on its UI thread. A numeric reply is stored in
 * cloudReply before that runnable is queued, so the UI side can read it. Kinds other than 0 return
 * without doing anything.
 */
package app.actions;

import com.fenvatra.bazicalc.FastSaveCards;

import app.base.TaskRunnable;
import app.ui.endicon.IndexedRunnable;

import http.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Kind 0 syncs FastSaveCards with the server and is run on a worker thread.
 */
public final class BackgroundTask implements Runnable {

    public final int kind;
    public final Object subject;
    public final Object argument;
    public final int mode;

    public BackgroundTask(Object subject, Object argument, int mode, int kind) {
        this.kind = kind;
        this.subject = subject;
        this.argument = argument;
        this.mode = mode;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                FastSaveCards fastSaveCards = (FastSaveCards) this.subject;
                try {
                    HttpClient httpClient = new HttpClient(4);
                    // argument is the list built by DialogClickListener: an action flag, the email
                    // and the code, plus the serialized groups and cards for an upload.
                    String reply = httpClient.post("https://calccloud.example/and/cloud.php", (ArrayList) argument);
                    // cloudReply stays -1 unless the reply parses as an integer. Non-numeric
                    // replies are still passed to the UI.
                    fastSaveCards.cloudReply = -1;
                    try {
                        fastSaveCards.cloudReply = Integer.parseInt(reply);
                    } catch (Exception e) {
                    }
                    // The raw reply goes with this task to TaskRunnable, because views may only be
                    // touched on the UI thread.
                    fastSaveCards.runOnUiThread(new TaskRunnable(this, reply, 9, false));
                    return;
                } catch (IOException e2) {
                    // An IOException from the constructor or post lands here before cloudReply is
                    // reset, so cloudReply keeps its previous value and the failure is reported
                    // through IndexedRunnable with index 4.
                    fastSaveCards.runOnUiThread(new IndexedRunnable(4, this));
                    return;
                }
            default:
                return;
        }
    }
}
