/*
 * Tests the built Client_2 end to end by running it as a separate JVM with typed standard input,
 * aimed at RobotServer started from source on a port the OS chooses. Each test starts a server,
 * reads the port it prints, sends the client a host, that port and any commands, then matches the
 * combined output and exit status against a pattern. The server is destroyed in finally, so a
 * failed assertion leaves no server process behind.
 */
package Client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

// Runs the client as the README starts it, against the stand-in robot server in stubs/.
class Client_2Test {

    /**
     * Uses the Java installation that runs the tests, so both child processes get the same
     * runtime.
     */
    static final String JAVA = Path.of(System.getProperty("java.home"), "bin", "java").toString();

    // Starts stubs/RobotServer.java at the given start and returns it; its first line is the port.
    static Process startServer(String x, String y, String heading) throws Exception {
        // Port 0 asks the OS for a free port, and passing all four arguments fixes the start
        // position instead of choosing it at random.
        return new ProcessBuilder(JAVA, "stubs/RobotServer.java", "0", x, y, heading).start();
    }

    static String port(Process server) throws Exception {
        // The reader is left open, so the server process keeps running after its port is read.
        return new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    // Runs Client_2 with the typed input; returns its output followed by "exit=<status>".
    static String runClient(String input, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(JAVA, "-cp", "target/classes", "Client.Client_2"));
        command.addAll(List.of(args));
        Process client = new ProcessBuilder(command).redirectErrorStream(true).start();
        client.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin after the typed lines gives the client end of input, so a client that
        // keeps reading still ends.
        client.getOutputStream().close();
        assertTrue(client.waitFor(30, TimeUnit.SECONDS), "client did not end");
        return new String(client.getInputStream().readAllBytes(), StandardCharsets.UTF_8)
                + "exit=" + client.exitValue();
    }

    @Test
    void automaticDriveReachesOriginFromEachHeading() throws Exception {
        String[][] starts = { { "3", "5", "E" }, { "-4", "2", "S" }, { "2", "-3", "N" }, { "-1", "-6", "W" } };
        for (String[] start : starts) {
            Process server = startServer(start[0], start[1], start[2]);
            try {
                String output = runClient("127.0.0.1\n" + port(server) + "\n");
                assertTrue(output.contains("VLEVO") && output.contains("KROK"), output);
                // After the last step reaches (0,0), the client must send ZVEDNI, get 221 and end
                // with status 0.
                assertTrue(output.matches("(?s).*250 OK \\(0,0\\)\nZVEDNI\n\\*+\n221 .*\n\\*+\nexit=0"), output);
            } finally {
                server.destroy();
            }
        }
    }

    @Test
    void connectErrorsEndWithStatusOne() throws Exception {
        assertTrue(runClient("neexistuje.invalid\n80\n")
                .endsWith("Adresa : neexistuje.invalid nenalezena.\nexit=1"));
        int freePort;
        // The socket closes before the client runs, so nothing listens on that port when the
        // client connects.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        assertTrue(runClient("127.0.0.1\n" + freePort + "\n").endsWith("Data z 127.0.0.1 nejsou citelna.\nexit=1"));
    }

    @Test
    void manualDriveSendsTypedCommandsAndEndsOnExit() throws Exception {
        Process server = startServer("1", "1", "W");
        try {
            String port = port(server);
            // From (1,1) facing W: krok gives (0,1), vlevo turns to S and stays at (0,1), and krok
            // gives (0,0). The server only takes upper-case commands, so these lower-case inputs
            // must reach it as upper case.
            String output = runClient("127.0.0.1\n" + port + "\nkrok\nvlevo\nkrok\n", "manual");
            assertTrue(output.matches(
                    "(?s).*220 .*\n250 OK \\(0,1\\)\n250 OK \\(0,1\\)\n250 OK \\(0,0\\)\nZVEDNI\n\\*+\n221 .*exit=0"), output);
            // vlevo answers (1,1), and exit ends the session before the last krok is sent.
            output = runClient("127.0.0.1\n" + port + "\nvlevo\nexit\nkrok\n", "manual");
            assertTrue(output.matches("(?s).*220 .*\n250 OK \\(1,1\\)\n\\*+\nexit=0"), output);
        } finally {
            server.destroy();
        }
    }

    @Test
    void manualMistakesEndTheSession() throws Exception {
        Process server = startServer("1", "1", "W");
        try {
            String port = port(server);
            // The unknown skok gets 530, which closes the session, so the following krok is never
            // answered.
            assertTrue(runClient("127.0.0.1\n" + port + "\nskok\nkrok\n", "manual")
                    .matches("(?s).*\n530 [^\n]*\n\\*+\nexit=0"));
            // zvedni at (1,1) is away from the origin, so it gets 550.
            assertTrue(runClient("127.0.0.1\n" + port + "\nzvedni\nkrok\n", "manual")
                    .matches("(?s).*\n550 [^\n]*\n\\*+\nexit=0"));
        } finally {
            server.destroy();
        }
    }
}
