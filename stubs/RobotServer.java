// Stand-in for the robot server, not the real one: written from what Client_2 reads and sends.
// Start: java stubs/RobotServer.java PORT [X Y HEADING], HEADING one of N, E, S, W (N is +y, E is +x);
// without X Y HEADING each connection starts at random in -10..10 with a random heading.
// On connect it sends 220; VLEVO turns left and KROK steps, both answer 250 OK (x,y); ZVEDNI answers
// 221 at (0,0) and 550 elsewhere, any other command 530; after 221, 530 and 550 it closes.
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

public class RobotServer {

    public static void main(String[] args) throws IOException {
        String headings = "NWSE"; // each next heading is one turn to the left
        int[][] steps = { { 0, 1 }, { -1, 0 }, { 0, -1 }, { 1, 0 } };
        Random random = new Random();
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println(server.getLocalPort());
            while (true) {
                int x = args.length > 3 ? Integer.parseInt(args[1]) : random.nextInt(21) - 10;
                int y = args.length > 3 ? Integer.parseInt(args[2]) : random.nextInt(21) - 10;
                int heading = args.length > 3 ? headings.indexOf(args[3]) : random.nextInt(4);
                try (Socket socket = server.accept();
                        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                        PrintWriter out = new PrintWriter(socket.getOutputStream())) {
                    out.print("220 Robot je pripraven\r\n");
                    out.flush();
                    String reply = "250";
                    for (String command; reply.startsWith("250") && (command = in.readLine()) != null;) {
                        if (command.equals("VLEVO")) {
                            heading = (heading + 1) % 4;
                        } else if (command.equals("KROK")) {
                            x += steps[heading][0];
                            y += steps[heading][1];
                        }
                        if (command.equals("VLEVO") || command.equals("KROK")) {
                            reply = "250 OK (" + x + "," + y + ")";
                        } else if (command.equals("ZVEDNI")) {
                            reply = x == 0 && y == 0 ? "221 Predmet zvednut" : "550 Zde nic neni";
                        } else {
                            reply = "530 Neznamy prikaz";
                        }
                        out.print(reply + "\r\n");
                        out.flush();
                    }
                } catch (IOException e) {
                    System.out.println("Spojeni ukonceno: " + e.getMessage());
                }
            }
        }
    }
}
