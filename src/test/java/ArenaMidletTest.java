/*
 * Starts the server from stubs/ArenaServer.java in its own JVM on a free port, with a temporary
 * picture folder, and waits until it accepts connections. It then points the HTTP proxy properties
 * at that port, launches the MIDlet headless, and waits for its first canvas. Every test shares
 * that one MIDlet and one server, which keeps all users in memory, so tests register new users
 * through ujUser instead of reusing names. The helpers press keys by calling commandAction with
 * the MIDlet's own commands and screens. They then poll the display until the expected screen
 * shows and the MIDlet is no longer locked.
 */
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the suite headless in MicroEmulator against the stand-in of stubs/, reached through the
 * proxy settings, and drives it as the soft keys do.
 */
public class ArenaMidletTest {
    /**
     * Password given to every user that regisztral creates, so belep(userid) can log in as any of
     * them, including an opponent picked by the server.
     */
    static final String JELSZO = "jelszo";
    /**
     * Server process, started in indit and stopped in leallit.
     */
    static Process stub;
    /**
     * Port the server listens on and also the proxy port; fight points the proxy elsewhere for a
     * moment and then restores this value.
     */
    static int port;
    static ArenaMidlet midlet;
    /**
     * Numbers the users created across all tests, so ids stay unique on the shared server.
     */
    static int szamlalo;

    @BeforeClass
    public static void indit() throws Exception {
        // The port is chosen here because the server process receives it as a command-line
        // argument.
        port = szabadPort();
        Path kepek = Files.createTempDirectory("kepek");
        // The picture holds a zero and a space among its four bytes; the pictures test expects
        // exactly these bytes back.
        Files.write(kepek.resolve("kep.png"), new byte[] { 1, 0, ' ', 2 });
        // Runs the server with the same JDK's java launcher in source-file mode, passing the port
        // and the folder; inheritIO puts its output into the test log.
        stub = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/ArenaServer.java", "" + port, kepek.toString()).inheritIO().start();
        // A successful TCP connect shows the server has bound its port; varj fails the setup after
        // about 15 seconds.
        varj(() -> {
            try (Socket s = new Socket("localhost", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
        // Set after the server is up and before the MIDlet starts, so the MIDlet's HTTP
        // connections reach localhost:port.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
        Headless.main(new String[] { "--appclassloader", "system", "ArenaMidlet" });
        midlet = (ArenaMidlet) MIDletBridge.getCurrentMIDlet();
        // The setup ends on the splash canvas; the start test then presses OK on it.
        var(d -> d == midlet.arenaimagecanvas);
    }

    @AfterClass
    public static void leallit() {
        // Destroying the process loses every user, because the server keeps them only in memory.
        stub.destroy();
    }

    /** A port that nothing listens on. */
    static int szabadPort() throws IOException {
        // Port 0 lets the system pick a free port, which is released when the try block closes the
        // socket; a connection to it is then refused unless something else binds it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    /**
     * Checks up to 300 times with 50 ms between checks, about 15 seconds. The final assert checks
     * once more, so a condition that turns true on the last wait still passes.
     */
    static void varj(BooleanSupplier feltetel) throws InterruptedException {
        for (int i = 0; i < 300 && !feltetel.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(feltetel.getAsBoolean());
    }

    /** Waits until the screen shows what the test asks for and no request is running. */
    static Displayable var(Predicate<Displayable> feltetel) throws InterruptedException {
        // The current screen is read again in each poll, and the predicate only ever gets a
        // non-null screen.
        varj(() -> !midlet.locked && midlet.display.getCurrent() != null && feltetel.test(midlet.display.getCurrent()));
        return midlet.display.getCurrent();
    }

    static Alert alert(String szoveg) throws InterruptedException {
        // Matches by prefix, and returns the Alert so a caller can dismiss it.
        return (Alert) var(d -> d instanceof Alert && ((Alert) d).getString().startsWith(szoveg));
    }

    /**
     * Selects an entry and sends c_select as the select key would; index 0 must lead to loginform,
     * any other index to regform.
     */
    static void startmenu(int index) throws InterruptedException {
        midlet.startlist.setSelectedIndex(index, true);
        midlet.commandAction(midlet.c_select, midlet.startlist);
        var(d -> d == (index == 0 ? midlet.loginform : midlet.regform));
    }

    /**
     * Fills every registration field and presses OK without waiting, so callers can wait either
     * for startlist or for a refusal alert.
     */
    static void regisztral(String userid, String email) throws InterruptedException {
        startmenu(1);
        midlet.reg_userid.setString(userid);
        midlet.reg_passwd.setString(JELSZO);
        midlet.reg_name.setString("Kiss Anna");
        midlet.reg_phone.setString("06 1 234");
        midlet.reg_email.setString(email);
        // An empty email, as register passes it, must give the "Every field must be filled."
        // alert.
        midlet.commandAction(midlet.c_ok, midlet.regform);
    }

    static String ujUser() throws InterruptedException {
        // For example, the third call in a run registers "jatekos3".
        String userid = "jatekos" + (++szamlalo);
        regisztral(userid, "a@b.hu");
        // Returning to startlist is what marks the registration as accepted.
        var(d -> d == midlet.startlist);
        return userid;
    }

    /**
     * Does not wait for the result, so login can check the alert shown for a wrong password.
     */
    static void belep(String userid, String jelszo) throws InterruptedException {
        startmenu(0);
        midlet.login_userid.setString(userid);
        midlet.login_passwd.setString(jelszo);
        midlet.commandAction(midlet.c_ok, midlet.loginform);
    }

    static void belep(String userid) throws InterruptedException {
        belep(userid, JELSZO);
        // The userid check ensures that this login, and not an earlier one, has finished.
        var(d -> d == midlet.jateklist && userid.equals(midlet.userid));
    }

    static int pont(String userid, String gladid) throws InterruptedException {
        belep(userid);
        // Logs in again so the points come fresh from the server; an unknown gladiator id fails
        // with that id as the message.
        for (int i = 0; i < 3; i++) if (midlet.sajat[i].id.equals(gladid)) return midlet.sajat[i].pont;
        throw new AssertionError(gladid);
    }

    @Test
    public void start() throws Exception {
        midlet.commandAction(midlet.c_ok, midlet.arenaimagecanvas);
        var(d -> d == midlet.startlist);
        assertEquals("Login", midlet.startlist.getString(0));
        assertEquals("Register", midlet.startlist.getString(1));
        midlet.commandAction(midlet.c_about, midlet.startlist);
        Alert a = (Alert) var(d -> d instanceof Alert && "About".equals(d.getTitle()));
        // The About alert must carry an image.
        assertNotNull(a.getImage());
    }

    @Test
    public void register() throws Exception {
        String userid = ujUser();
        // Registering the same id a second time must be refused.
        regisztral(userid, "a@b.hu");
        alert("Unsuccessful register!");
        regisztral("ures", "");
        alert("Every field must be filled.");
    }

    @Test
    public void login() throws Exception {
        String userid = ujUser();
        belep(userid);
        // Each of the three gladiator lists holds the user's three gladiators; the results list
        // starts with "User list", so gladiator i sits at index i + 1.
        assertEquals(3, midlet.gladiatorlist.size());
        assertEquals(3, midlet.rajzgladiatorlist.size());
        assertEquals("User list", midlet.eredmenygladiatorlist.getString(0));
        for (int i = 0; i < 3; i++) {
            assertEquals(midlet.sajat[i].id, midlet.gladiatorlist.getString(i));
            assertEquals(midlet.sajat[i].id, midlet.eredmenygladiatorlist.getString(i + 1));
        }
        belep(userid, "rossz");
        alert("Unsuccessful login!");
    }

    @Test
    public void fight() throws Exception {
        // Registers a second user so the server has gladiators of another user to pick as the
        // opponent.
        ujUser();
        String userid = ujUser();
        belep(userid);
        // a new gladiator is empty, so one step ends the fight
        String sajatid = midlet.sajat[0].id;
        int sajatpont = midlet.sajat[0].pont;
        midlet.gladiatorlist.setSelectedIndex(0, true);
        midlet.commandAction(midlet.c_select, midlet.gladiatorlist);
        // Selecting the own gladiator fetches an opponent; entry 0 of the fight list is
        // "user:gladiator" for the own side and entry 1 is the opponent's.
        List harc = (List) var(d -> d == midlet.harclist);
        Gladiator ellenfel = midlet.ellenfel;
        String ellenfelid = midlet.ellenfelid;
        assertNotEquals(userid, ellenfelid);
        assertEquals(userid + ":" + sajatid, harc.getString(0));
        assertEquals(ellenfelid + ":" + ellenfel.id, harc.getString(1));
        harc.setSelectedIndex(1, true);
        midlet.commandAction(midlet.c_select, harc);
        var(d -> d == midlet.rajz);
        // The drawing screen must show the very Gladiator object fetched as the opponent.
        assertSame(ellenfel, midlet.rajz.g);
        midlet.commandAction(midlet.c_ok, midlet.rajz);
        var(d -> d == harc);
        // OK on the fight list runs the fight, which ends in the "End!" alert.
        midlet.commandAction(midlet.c_ok, harc);
        Alert a = (Alert) var(d -> d instanceof Alert && "End!".equals(d.getTitle()));
        // Both winner messages are compared exactly as the MIDlet words them. The winner gets 3
        // points, read back by logging in as the winner's user, which works for any opponent
        // because all users share JELSZO.
        if (a.getString().equals("The winner is the \"" + sajatid + "\"gladiator.")) {
            assertEquals(sajatpont + 3, pont(userid, sajatid));
        } else {
            assertEquals("The winner is the \"" + ellenfel.id + "\" gladiator.", a.getString());
            assertEquals(ellenfel.pont + 3, pont(ellenfelid, ellenfel.id));
        }
        // the network fails while the opponent is fetched: the error leads back to the list
        belep(userid);
        // A freshly freed port as proxy makes the opponent request fail to connect.
        System.setProperty("http.proxyPort", "" + szabadPort());
        midlet.commandAction(midlet.c_select, midlet.gladiatorlist);
        a = alert("Unknown error");
        // The proxy is restored before the alert is dismissed, so later requests reach the server
        // again.
        System.setProperty("http.proxyPort", "" + port);
        // The dismiss goes through the emulator's display access, the way a pressed key reaches
        // the alert, and must lead back to gladiatorlist.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, a);
        var(d -> d == midlet.gladiatorlist);
    }

    @Test
    public void modifyBody() throws Exception {
        String userid = ujUser();
        belep(userid);
        midlet.rajzgladiatorlist.setSelectedIndex(1, true);
        midlet.commandAction(midlet.c_modifybody, midlet.rajzgladiatorlist);
        RajzCanvas r = (RajzCanvas) var(d -> d == midlet.rajzcanvas);
        // Presses map to cells by deltax and deltay and toggle them. (0,0) sets cell (0,0), and
        // the second press sets (3,2). The third and fourth both hit (6,6), so that cell ends
        // empty. The expected 49 characters are the 7x7 cells row by row.
        r.pointerPressed(0, 0);
        r.pointerPressed(3 * r.deltax + 1, 2 * r.deltay + 1);
        r.pointerPressed(6 * r.deltax, 6 * r.deltay);
        r.pointerPressed(6 * r.deltax + 1, 6 * r.deltay + 1);
        // past the last whole cell: ignored
        r.pointerPressed(7 * r.deltax, 0);
        String test = "1000000" + "0000000" + "0001000" + "0000000000000000000000000000";
        assertEquals(test, r.toString());
        // Saving runs as a request, so varj waits for sajat[1] to change; the new login confirms
        // that the server kept the body.
        midlet.commandAction(midlet.c_ok, r);
        varj(() -> midlet.sajat[1].toString().equals(test));
        belep(userid);
        assertEquals(test, midlet.sajat[1].toString());
    }

    @Test
    public void modifyName() throws Exception {
        String userid = ujUser();
        belep(userid);
        midlet.rajzgladiatorlist.setSelectedIndex(2, true);
        midlet.commandAction(midlet.c_modifyname, midlet.rajzgladiatorlist);
        var(d -> d == midlet.gladiatornev);
        midlet.gladiatornev.setString(midlet.sajat[0].id);
        // A name already used by another of the user's gladiators must be refused.
        midlet.commandAction(midlet.c_ok, midlet.gladiatornev);
        alert("Wrong gladiator name!");
        midlet.gladiatornev.setString("bajnok");
        midlet.commandAction(midlet.c_ok, midlet.gladiatornev);
        var(d -> d == midlet.rajzgladiatorlist);
        // An accepted name must show in all three lists, at index 3 in the results list because of
        // its "User list" entry.
        assertEquals("bajnok", midlet.rajzgladiatorlist.getString(2));
        assertEquals("bajnok", midlet.gladiatorlist.getString(2));
        assertEquals("bajnok", midlet.eredmenygladiatorlist.getString(3));
        belep(userid);
        assertEquals("bajnok", midlet.sajat[2].id);
    }

    /** Each entry ends in "(points)": the list runs from the highest down. */
    static int helye(List lista, String bejegyzes) {
        // Keeps the index of the last exact match while checking that the points never rise down
        // the list; the entry itself is the failure message if it is missing.
        int hely = -1;
        for (int i = 0; i < lista.size(); i++) {
            String s = lista.getString(i);
            if (s.equals(bejegyzes)) hely = i;
            if (i > 0) {
                String elozo = lista.getString(i - 1);
                assertTrue(pontja(elozo) >= pontja(s));
            }
        }
        assertNotEquals(bejegyzes, -1, hely);
        return hely;
    }

    static int pontja(String bejegyzes) {
        // Reads the number between the last '(' and the final character, e.g. "jatekos2:gladiator1
        // (3)" gives 3; lastIndexOf keeps a '(' earlier in a name from breaking it.
        return Integer.parseInt(bejegyzes.substring(bejegyzes.lastIndexOf('(') + 1, bejegyzes.length() - 1));
    }

    @Test
    public void scores() throws Exception {
        String elso = ujUser();
        String userid = ujUser();
        String utolso = ujUser();
        belep(userid);
        // Result 2 gives the second-named gladiator, elso's gladiator1, 3 points, while userid's
        // stays at 0.
        assertTrue(midlet.outcome(userid, "gladiator1", elso, "gladiator1", 2));
        midlet.eredmenygladiatorlist.setSelectedIndex(0, true);
        midlet.commandAction(midlet.c_select, midlet.eredmenygladiatorlist);
        List users = (List) var(d -> d == midlet.usereredmenylist);
        int hely = helye(users, userid + " (0)");
        // elso's 3 points rank it above userid; utolso has the same 0 points and is expected below
        // userid, in the order of registration.
        assertTrue(helye(users, elso + " (3)") < hely && hely < helye(users, utolso + " (0)"));
        midlet.commandAction(midlet.c_back, users);
        midlet.eredmenygladiatorlist.setSelectedIndex(1, true);
        midlet.commandAction(midlet.c_select, midlet.eredmenygladiatorlist);
        List gladiatorok = (List) var(d -> d == midlet.eredmenylist);
        // Index 1 opens the gladiator ranking, whose entries read "user:gladiator (points)".
        hely = helye(gladiatorok, userid + ":gladiator1 (0)");
        assertTrue(helye(gladiatorok, elso + ":gladiator1 (3)") < hely && hely < helye(gladiatorok, utolso + ":gladiator1 (0)"));
    }

    @Test
    public void changes() throws Exception {
        String userid = ujUser();
        String masik = ujUser();
        belep(masik);
        // masik's gladiator2 fights userid's gladiator1, so the change is listed for userid.
        assertTrue(midlet.outcome(masik, "gladiator2", userid, "gladiator1", 1));
        belep(userid);
        // Index 3 of the game menu asks for the changes since the last request.
        midlet.jateklist.setSelectedIndex(3, true);
        midlet.commandAction(midlet.c_select, midlet.jateklist);
        Alert a = (Alert) var(d -> d instanceof Alert && "Changes".equals(d.getTitle()));
        assertTrue(a.getString(), a.getString().contains(masik + ":gladiator2"));
    }

    @Test
    public void logout() throws Exception {
        String userid = ujUser();
        belep(userid);
        // Back on the game menu logs out and returns to startlist.
        midlet.commandAction(midlet.c_back, midlet.jateklist);
        var(d -> d == midlet.startlist);
        // Once the session is ended, the request gives an empty string and the "Unsuccessful
        // request!" alert.
        assertEquals("", midlet.getChanges());
        alert("Unsuccessful request!");
    }

    /**
     * The timeout fails the test instead of hanging if a connect never returns.
     */
    @Test(timeout = 30000)
    public void pictures() throws Exception {
        // connect stores its results, which getCode and getPicture then read until the next
        // connect.
        DataPicsClient.connect("http://localhost:" + port + "/pics", "kep.png");
        assertEquals(ProtocolUtil.OK, DataPicsClient.getCode());
        assertArrayEquals(new byte[] { 1, 0, ' ', 2 }, DataPicsClient.getPicture());
        DataPicsClient.connect("http://localhost:" + port + "/pics", "nincs.png");
        assertNotEquals(ProtocolUtil.OK, DataPicsClient.getCode());
        try {
            // With nothing listening, connect must throw IOException instead of returning a code.
            DataPicsClient.connect("http://localhost:" + szabadPort() + "/pics", "kep.png");
            fail();
        } catch (IOException e) {
        }
    }
}
