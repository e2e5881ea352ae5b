/*
 * Sends a form-encoded POST and returns the reply body, with a daemon timer set to end a request
 * that hangs. post builds the body, opens the connection and keeps it and the timer in public
 * fields, so the TickTask scheduled at 20 seconds can reach both. It then writes the body and
 * reads the reply line by line. serverUrl can move the request onto another base through a system
 * property, which the tests set to a local port. Whatever happens, the finally block cancels the
 * timer and disconnects.
 */
package http;

import app.actions.TickTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Timer;

/**
 * Posts form fields param1..paramN to the app's server and returns the reply text. Every caller
 * runs it on a worker thread; any network or HTTP failure comes back as an IOException.
 */
public final class HttpClient {

    // Read by TickTask kind 1, which cancels the timer and drops the connection of a hung request.
    public Timer timer;
    public HttpURLConnection connection;

    // Every caller passes 4; nothing here depends on it.
    public HttpClient(int k) {
    }

    /**
     * The code's own URL, or the same path on the base in the system property bazicalc.server
     * (e.g. http://127.0.0.1:8087), which points the app at the server stand-in in stubs/.
     */
    public static String serverUrl(String url) {
        // When the property is absent or empty, the URL is used unchanged.
        String base = System.getProperty("bazicalc.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        return base + url.substring(url.indexOf('/', url.indexOf("://") + 3));
    }

    public String post(String url, ArrayList params) throws IOException {
        // Built as SetUserEmail.postParams builds it: every pair ends in '&'.
        String data = "";
        for (int i = 0; i < params.size(); i++) {
            // Each value goes through String.valueOf and UTF-8 form encoding, which turns a space
            // into '+'. The values "x y" and 1 give "param1=x+y&param2=1&". An empty list gives an
            // empty body.
            data += "param" + (i + 1) + "=" + URLEncoder.encode(String.valueOf(params.get(i)), "UTF-8") + "&";
        }
        // Each call makes a new daemon timer, so a pending task never keeps the JVM alive. The
        // field is overwritten, so only the latest call's timer is reachable from outside.
        timer = new Timer(true);
        try {
            connection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
            // The read and connect timeouts do not bound a reply that keeps trickling in.
            timer.schedule(new TickTask(1, this), 20000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(15000);
            connection.setDoOutput(true);
            // Closing the stream ends the request body before the reply is asked for.
            try (OutputStream os = connection.getOutputStream()) {
                os.write(data.getBytes("UTF-8"));
            }
            // getInputStream throws for an HTTP error status, so that is an IOException too.
            StringBuilder reply = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine drops line terminators, so a reply of several lines comes back as
                    // one string with no separators.
                    reply.append(line);
                }
            }
            return reply.toString();
        } finally {
            // Cancelling stops the TickTask from firing after post has returned or thrown.
            timer.cancel();
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
