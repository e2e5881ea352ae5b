/*
 * Starts the stub server as a child JVM on a free loopback port and points the app's client at it.
 * The constructor blocks, reading the child's merged output until its ready line, then takes the
 * port from that line and sets bazicalc.server. addAccount and setVersion write files into this
 * instance's dataDir, which the server reads on later requests. stop ends the process and leaves
 * the property set.
 */
package testsupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs stubs/StubServer.java on a free loopback port with a fresh runtime directory under
 * target/, and points the app's HttpClient at it through the system property bazicalc.server.
 */
public final class StubServerProcess {

    public final Process process;
    public final Path dataDir;

    public StubServerProcess() throws IOException {
        // A new directory for each instance, so accounts from an earlier server never carry over.
        dataDir = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "stub-data");
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        // Port 0 lets the server pick a free port and report it in its ready line.
        process = new ProcessBuilder(java, "stubs/StubServer.java", "0", dataDir.toString())
                .redirectErrorStream(true).start();
        // Kills the child if the test JVM exits without calling stop.
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), UTF_8));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("listening on ")) {
        }
        // A null line means the child's output ended before the ready line, usually because it
        // exited.
        if (line == null) {
            throw new IOException("stub server did not start");
        }
        System.setProperty("bazicalc.server", "http://127.0.0.1:" + line.substring("listening on ".length()).trim());
    }

    /** Adds an account the server reads on its next request; qiMen binds the Qi Men package. */
    public void addAccount(String email, String code, boolean qiMen) throws IOException {
        // The trailing tab leaves the device-id column empty; APPEND lets several accounts collect
        // in one file.
        Files.write(dataDir.resolve("accounts.txt"), (email + "\t" + code + "\t" + (qiMen ? 1 : 0) + "\t\n").getBytes(UTF_8),
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    /** The newest version code that hi.php reports (the stand-in starts at 90). */
    public void setVersion(int versionCode) throws IOException {
        // Without open options the file is truncated, so only the last version written counts.
        Files.write(dataDir.resolve("version.txt"), String.valueOf(versionCode).getBytes(UTF_8));
    }

    /** bazicalc.server stays set, so later requests meet a closed port: an unreachable server. */
    public void stop() throws InterruptedException {
        process.destroy();
        // Waiting for the exit makes sure the port is closed before the next request.
        process.waitFor();
    }
}
