/*
 * Stand-in for the app's own server, which cannot be had. The app posts form fields
 * param1..paramN (UTF-8) to https://<host>/and/*.php; with the system property bazicalc.server
 * set (see http.HttpClient) it posts the same paths to this program instead. Each endpoint does
 * its work from the tracked data files beside this one, in stubs/:
 *   /and/hi.php          the newest version code, from version.txt (90, the app's own)
 *   /and/and_promo.php   the promo text, promo.html
 *   /and/and_desc.php    the description of key param3 at level param4, from descriptions.txt;
 *                        "" for an unknown key
 *   /and/and_qi_men.php  a palace reading composed from the palace's parts sent (texts.txt),
 *                        only for accounts with the Qi Men package; the reply starts with the
 *                        palace digit, as the client reads it
 *   /and/cloud.php       stores and returns the uploaded groups and cards per e-mail
 *   /and/appstart.php    binds a device id to an e-mail whose code matches
 * Runtime state lives in a runtime directory, never in stubs/: accounts.txt (one account a line:
 * email TAB code TAB qimen 1|0 TAB bound device id; absent = no accounts, so only a test that
 * writes it adds one), version.txt (when present it overrides stubs/version.txt) and the stored
 * cards, cloud-<e-mail>.txt.
 *
 * Run from the project root:
 *   java stubs/StubServer.java [port, default 8087, 0 = any free] [runtime dir, default target/stub-data]
 * It prints "listening on <port>" when ready. This file stays ASCII (texts are in the data files)
 * because the source launcher reads it in the platform charset.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {

    static final Path DATA = Paths.get("stubs");
    static Path runtime;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
        runtime = Paths.get(args.length > 1 ? args[1] : "target/stub-data");
        Files.createDirectories(runtime);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/and/", StubServer::handle);
        // No executor: one exchange at a time, so the files need no locking.
        server.start();
        System.out.println("listening on " + server.getAddress().getPort());
    }

    static void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
            switch (exchange.getRequestURI().getPath()) {
                case "/and/hi.php":
                    Path own = runtime.resolve("version.txt");
                    reply = read(Files.exists(own) ? own : DATA.resolve("version.txt")).trim();
                    break;
                case "/and/and_promo.php":
                    reply = read(DATA.resolve("promo.html"));
                    break;
                case "/and/and_desc.php":
                    reply = table("descriptions.txt").getOrDefault(param(form, 4) + "\t" + param(form, 3), "");
                    break;
                case "/and/and_qi_men.php":
                    reply = qiMen(form);
                    break;
                case "/and/cloud.php":
                    reply = cloud(form);
                    break;
                case "/and/appstart.php":
                    reply = appStart(form);
                    break;
                default:
                    status = 404;
                    reply = "";
            }
        } catch (RuntimeException e) {
            // A malformed request (e.g. a non-numeric index) is an HTTP error, an IOException
            // in the app.
            status = 400;
            reply = String.valueOf(e);
        }
        byte[] body = reply.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The body param1=v1&param2=v2&... as a map. */
    static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return form;
    }

    static String param(Map<String, String> form, int n) {
        return form.getOrDefault("param" + n, "");
    }

    static String read(Path file) throws IOException {
        return new String(Files.readAllBytes(file), UTF_8);
    }

    /** A data file of rows a TAB b TAB text as "a TAB b" -> text; # starts a comment. */
    static Map<String, String> table(String file) throws IOException {
        Map<String, String> table = new HashMap<>();
        for (String line : Files.readAllLines(DATA.resolve(file), UTF_8)) {
            String[] cols = line.split("\t", 3);
            if (cols.length == 3 && !line.startsWith("#")) {
                table.put(cols[0] + "\t" + cols[1], cols[2]);
            }
        }
        return table;
    }

    /** Read on every request, so a test may write the file while the server runs. */
    static List<String[]> accounts() throws IOException {
        List<String[]> accounts = new ArrayList<>();
        Path file = runtime.resolve("accounts.txt");
        if (Files.exists(file)) {
            for (String line : Files.readAllLines(file, UTF_8)) {
                if (!line.isEmpty()) {
                    // The padding gives every row its four columns, the device id maybe empty.
                    accounts.add((line + "\t\t\t").split("\t", -1));
                }
            }
        }
        return accounts;
    }

    static String[] account(List<String[]> accounts, String email) {
        for (String[] account : accounts) {
            if (account[0].equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    /** param1 1 uploads (email, code, groups, cards), -1 downloads (email, code). */
    static String cloud(Map<String, String> form) throws IOException {
        String[] account = account(accounts(), param(form, 2));
        if (account == null) {
            return "-2";
        }
        if (!account[1].equals(param(form, 3))) {
            return "-3";
        }
        Path file = runtime.resolve("cloud-" + URLEncoder.encode(account[0].toLowerCase(), UTF_8) + ".txt");
        if (param(form, 1).equals("1")) {
            String cards = param(form, 5);
            Files.write(file, (param(form, 4) + "^#^" + cards).getBytes(UTF_8));
            // Each card is 17 fields, each followed by a tab: the reply is the number stored.
            return String.valueOf(cards.split("\t", -1).length / 17);
        }
        if (!param(form, 1).equals("-1")) {
            return "-1";
        }
        try {
            // Nothing uploaded yet is a reply without "^#^", which the app reports as no data.
            return Files.exists(file) ? read(file) : "";
        } catch (IOException e) {
            return "-1";
        }
    }

    /** param1 device id, param2 email, param3 code: the status text the app shows. */
    static String appStart(Map<String, String> form) throws IOException {
        Map<String, String> texts = table("texts.txt");
        List<String[]> accounts = accounts();
        String[] account = account(accounts, param(form, 2));
        if (account == null) {
            return texts.get("text\tnoemail");
        }
        if (!account[1].equals(param(form, 3))) {
            return texts.get("text\tbadcode");
        }
        account[3] = param(form, 1);
        List<String> lines = new ArrayList<>();
        for (String[] a : accounts) {
            lines.add(a[0] + "\t" + a[1] + "\t" + a[2] + "\t" + a[3]);
        }
        Files.write(runtime.resolve("accounts.txt"), lines, UTF_8);
        return texts.get("text\tok");
    }

    /**
     * Params as QiMenChart.requestChartData sends them: 2 email, 4 palace, 5 heaven stem,
     * 6 earth stem, 7 star, 8 flag of the extra star, 9 door, 12 spirit (+100 when yang),
     * 13 centre stem carried, 14 centre earth stem; indexes from 1, 0 = none.
     */
    static String qiMen(Map<String, String> form) throws IOException {
        Map<String, String> texts = table("texts.txt");
        String palace = param(form, 4);
        if (!palace.matches("[1-9]")) {
            throw new IllegalArgumentException("palace " + palace);
        }
        String[] account = account(accounts(), param(form, 2));
        if (account == null || !account[2].equals("1")) {
            return palace + texts.get("text\tnopackage");
        }
        StringBuilder reading = new StringBuilder(palace);
        part(reading, texts, "palace", "palace", palace);
        part(reading, texts, "door", "door", name(texts, "door", param(form, 9)));
        part(reading, texts, "star", "star", name(texts, "star", param(form, 7)));
        // The extra star is the ninth in the star order row.
        part(reading, texts, "star", "star", name(texts, "star", param(form, 8).equals("1") ? "9" : "0"));
        int spirit = Integer.parseInt(param(form, 12));
        part(reading, texts, "spirit", "spirit", spirit > 100 ? name(texts, "spirit+", String.valueOf(spirit - 100)) : name(texts, "spirit-", String.valueOf(spirit)));
        part(reading, texts, "stem", "heaven", name(texts, "stem", param(form, 5)));
        part(reading, texts, "stem", "heaven", name(texts, "stem", param(form, 13)));
        part(reading, texts, "stem", "earth", name(texts, "stem", param(form, 6)));
        part(reading, texts, "stem", "earth", name(texts, "stem", param(form, 14)));
        return reading.toString();
    }

    /** The name at the app's index (from 1) in an order row, null for 0 or out of range. */
    static String name(Map<String, String> texts, String order, String index) {
        String row = texts.get("order\t" + order);
        int i = Integer.parseInt(index);
        return i >= 1 && i <= row.length() ? row.substring(i - 1, i) : null;
    }

    static void part(StringBuilder reading, Map<String, String> texts, String kind, String head, String name) {
        if (name != null) {
            reading.append("<b>").append(texts.get("head\t" + head)).append(' ').append(name)
                    .append("</b> &mdash; ").append(texts.get(kind + "\t" + name)).append("<br>");
        }
    }
}
