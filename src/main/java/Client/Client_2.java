/*
 * Drives a robot over a line-based text protocol on a TCP socket. It asks for a host and port,
 * then loops: it reads a server reply, takes the number before the first space as the reply code,
 * and answers with one upper-cased command ending in CRLF. In automatic mode, the default unless
 * the first argument is "manual", it steers by the "(x,y)" position in 250 replies. It takes one
 * step to learn the heading, then goes straight and turns left until both coordinates are 0, where
 * it sends the pick-up command. In manual mode each command comes from standard input instead, and
 * the loop ends on codes 221, 530 or 550, on an unreadable reply, or after exit is sent.
 */
package Client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Scanner;

public class Client_2 {

    public static void main(String[] args) throws IOException {

        Socket echoSocket = null;
        PrintWriter out = null;
        BufferedReader in = null;

        String message = ""; // uchovává aktuální zprávu od serveru
        String command = ""; // uchovává aktuální příkaz ke zpracování
        Scanner sc = new Scanner(System.in);

        // Parametry pro automat
        int commandCode = 0;
        // No argument, or a first argument other than exactly "manual", leaves automatic mode on.
        boolean automat = !(args.length > 0 && args[0].equals("manual")); // "manual" zapne ruční řízení
        boolean isDirection = false;
        // The heading is a code from 0 to 3, set once from the first move and then raised by one
        // modulo 4 on each left turn; it stays -1 until known.
        int direction = -1;
        int x = 333;
        // x and y keep the position seen before the first step, used only to work out the heading.
        int y = 0;

        // Zadání IP a portů od uživatele
        System.out.println("Zadejte adresu:");
        String ip = sc.nextLine();
        System.out.println("Zadejte port:");
        int port = sc.nextInt();
        sc.nextLine(); // zbytek řádku s portem

        // Připojení na server
        try {
            echoSocket = new Socket(ip, port);
            // Autoflush only acts on println, so the commands sent with print below are followed
            // by an explicit flush.
            out = new PrintWriter(echoSocket.getOutputStream(), true);
            in = new BufferedReader(new InputStreamReader(echoSocket.getInputStream()));
        } catch (UnknownHostException e) {
            System.err.println("Adresa : " + ip + " nenalezena.");
            System.exit(1);
        } catch (IOException e) {
            System.err.println("Data z " + ip + " nejsou citelna.");
            System.exit(1);
        }

        while (true) {
            // Nastavení comandCode, komuniace se serverem
            try {
                message = in.readLine();
                System.out.println(message); // vypsaní zprávy ze servru
                try { // Nastaví hodnotu kódu commandCode ze zprávi severu
                    // For a reply like "250 ... (2,-3)" the code is 250. A reply with no space
                    // makes indexOf return -1, so substring throws an exception that the outer
                    // catch turns into leaving the loop, as does a null line at end of stream. A
                    // non-numeric prefix keeps the previous code.
                    commandCode = Integer.parseInt(message.substring(0, message.indexOf(" ")));
                } catch (NumberFormatException e) {
                    System.err.println("Chyba:Kod nebyl nalezen.");
                }
                // Vypsaní zbývajicích zpráv ze servru
                while (in.ready()) {
                    // Lines already waiting are only printed, and their codes are ignored, so the
                    // first line alone decides the answer.
                    System.out.println(in.readLine());
                }

            } catch (Exception e) {
                System.out.println("Data byla sptne prectena.");
                break; // ukončení cyklu pokud jsou data nečitelna
            }
            // Automat - vlevo, vpřed a zvedni
            if (commandCode == 220 && automat) {
                System.out.println("VLEVO");
                command = "vlevo";
            }

            if (commandCode == 250) {
                // The coordinates are the text between "(" and "," and between "," and ")". Only
                // when both are exactly "0" is the pick-up sent, and this check also runs in
                // manual mode.
                if (message.substring(message.indexOf("(") + 1, message.indexOf(","))
                        .equals("0")
                        && message.substring(message.indexOf(",") + 1, message.indexOf(")"))
                                .equals("0")) {
                    System.out.println("ZVEDNI");
                    System.out.println("****************************************************************");
                    command = "zvedni";
                } else if (automat) {
                    if (isDirection) {
                        // Heading 0 moves y up, 1 moves x down, 2 moves y down and 3 moves x up.
                        // The robot steps while that move still brings the coordinate toward 0 and
                        // turns left once it has reached 0. For example, at (2,-1) with heading 0
                        // it steps to (2,0), then turns left to heading 1 and steps while x is
                        // above 0.
                        switch (direction) {
                            case 0:
                                if (Integer.parseInt(
                                        message.substring(message.indexOf(",") + 1, message.indexOf(")"))) < 0) {
                                    System.out.println("KROK");
                                    command = "krok";
                                } else {
                                    System.out.println("VLEVO");
                                    command = "vlevo";
                                    direction = (direction + 1) % 4;
                                }
                                break;
                            case 1:
                                if (Integer.parseInt(
                                        message.substring(message.indexOf("(") + 1, message.indexOf(","))) > 0) {
                                    System.out.println("KROK");
                                    command = "krok";
                                } else {
                                    System.out.println("VLEVO");
                                    command = "vlevo";
                                    direction = (direction + 1) % 4;
                                }
                                break;
                            case 2:
                                if (Integer.parseInt(
                                        message.substring(message.indexOf(",") + 1, message.indexOf(")"))) > 0) {
                                    System.out.println("KROK");
                                    command = "krok";
                                } else {
                                    System.out.println("VLEVO");
                                    command = "vlevo";
                                    direction = (direction + 1) % 4;
                                }
                                break;
                            case 3:
                                if (Integer.parseInt(
                                        message.substring(message.indexOf("(") + 1, message.indexOf(","))) < 0) {
                                    System.out.println("KROK");
                                    command = "krok";
                                } else {
                                    System.out.println("VLEVO");
                                    command = "vlevo";
                                    direction = (direction + 1) % 4;
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (x == 333) { // 333 je výchozí hodnota, dokud není známa poloha
                            // The first 250 reply only records the position and steps, so the next
                            // reply shows which way that step went.
                            x = Integer.parseInt(
                                    message.substring(message.indexOf("(") + 1, message.indexOf(",")));
                            y = Integer.parseInt(
                                    message.substring(message.indexOf(",") + 1, message.indexOf(")")));
                            System.out.println("KROK");
                            command = "krok";
                        } else {
                            // Určení směru podle změny polohy po prvním kroku
                            if (x > Integer.parseInt(
                                    message.substring(message.indexOf("(") + 1, message.indexOf(",")))) {
                                
                                // x shrank, so the robot faces negative x.
                                direction = 1;
                            } else if (x < Integer.parseInt(
                                    message.substring(message.indexOf("(") + 1, message.indexOf(",")))) {
                                
                                // x grew, so the robot faces positive x.
                                direction = 3;
                            } else if (y > Integer.parseInt(
                                    message
                                            .substring(message.indexOf(",") + 1, message.indexOf(")")))) {
                                
                                // y shrank, so the robot faces negative y.
                                direction = 2;
                            } else if (y < Integer.parseInt(
                                    message
                                            .substring(message.indexOf(",") + 1, message.indexOf(")")))) {
                                
                                // y grew, for example from (2,-3) to (2,-2), giving heading 0.
                                direction = 0;
                            }
                            isDirection = true;
                            // command is not reassigned here, so the "krok" stored on the previous
                            // reply is sent again.
                            System.out.println("KROK");
                        }
                    }
                }
            }


            // konec komunikace nebo chybna sekvence
            if (commandCode == 221 || commandCode == 530 || commandCode == 550) {
                // These codes end the loop before any command is sent for that reply.
                break;
            }
            // Nastavení command
            if (automat == false && !command.equals("zvedni")) {
                // A typed line replaces the automatic choice, except when the origin check has
                // just chosen the pick-up.
                command = sc.nextLine();
            }
            // Commands go out upper-cased with an explicit CRLF rather than the platform separator
            // that println would use.
            out.print(command.toUpperCase() + "\r\n");
            out.flush();

            // Zde je IF, který končí program
            if (command.toLowerCase().equals("exit")) {
                // The check ignores case and comes after sending, so exit still reaches the
                // server.
                break;
            }
        }
        System.out.println("****************************************************************");
        // Uzavření komunikace na portech
        out.close();
        in.close();
        echoSocket.close();
    }
}
