/*
 * A plain stand-in for the arena server and the pictures server, not the game's server itself.
 * It answers the requests of ArenaMidlet (ARENA/0.1) and DataPicsClient (SSP/1.0) as they parse
 * the replies, and keeps users, gladiators, sessions and fights in memory: a restart starts empty.
 *
 *     java stubs/ArenaServer.java PORT PICTURE_FOLDER
 *
 * The MIDlet reaches it with -Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ArenaServer {
    static final String COOKIE = "ARENASESSION";
    static final String URES_TEST = "0000000000000000000000000000000000000000000000000";

    static class Gladiator {
        String userid;
        String id;
        String test = URES_TEST;
        int pont;

        Gladiator(String userid, String id) {
            this.userid = userid;
            this.id = id;
        }
    }

    static class User {
        String passwd;
        List<Gladiator> gladiatorok = new ArrayList<>();
        List<String> valtozasok = new ArrayList<>();

        int pont() {
            int ossz = 0;
            for (Gladiator g : gladiatorok) ossz += g.pont;
            return ossz;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>(); // in the order of registration
    final Map<String, String> sessions = new HashMap<>(); // cookie value -> userid
    final Random random = new Random();
    final Path kepek;

    ArenaServer(Path kepek) {
        this.kepek = kepek;
    }

    public static void main(String[] args) throws IOException {
        ArenaServer server = new ArenaServer(Paths.get(args[1]).toAbsolutePath());
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        http.createContext("/", server::handle);
        http.start();
        System.out.println("arena stand-in listening on localhost:" + args[0]);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String keres = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        byte[] valasz;
        if (keres.equals("EXIT")) {
            sessions.remove(cookie(ex));
            valasz = "2\n".getBytes(StandardCharsets.ISO_8859_1);
        } else if (keres.startsWith("DATA pics SSP/1.0\n")) {
            valasz = pics(keres.substring(keres.indexOf('\n') + 1));
        } else {
            int sorvege = keres.indexOf('\n');
            String[] fej = keres.substring(0, Math.max(sorvege, 0)).split(" ");
            String parancs = fej.length == 4 ? fej[2] : "";
            String[] p = keres.substring(sorvege + 1).split(" ");
            String eredmeny;
            if (parancs.equals("login")) {
                String uj = UUID.randomUUID().toString();
                ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + uj + "; Path=/");
                eredmeny = login(p, uj);
            } else if (parancs.equals("registry")) {
                eredmeny = registry(p);
            } else if (!sessions.containsKey(cookie(ex))) {
                eredmeny = null;
            } else {
                eredmeny = command(parancs, p);
            }
            valasz = (eredmeny == null ? "4\n" : "2\n" + eredmeny).getBytes(StandardCharsets.ISO_8859_1);
        }
        ex.sendResponseHeaders(200, valasz.length);
        ex.getResponseBody().write(valasz);
        ex.close();
    }

    static String cookie(HttpExchange ex) {
        String c = ex.getRequestHeaders().getFirst("Cookie");
        return c == null || !c.startsWith(COOKIE + "=") ? null : c.substring(COOKIE.length() + 1);
    }

    /** The reply payload on success, null for a refusal. */
    String command(String parancs, String[] p) {
        switch (parancs) {
            case "gladiator": return gladiator(p);
            case "modifybody": return modifybody(p);
            case "modifyname": return modifyname(p);
            case "userlist": return userlist(p);
            case "list": return list(p);
            case "outcome": return outcome(p);
            case "changes": return changes(p);
            default: return null;
        }
    }

    String registry(String[] p) {
        if (p.length != 5 || users.containsKey(p[0])) return null;
        User u = new User();
        u.passwd = p[1];
        for (int i = 1; i <= 3; i++) u.gladiatorok.add(new Gladiator(p[0], "gladiator" + i));
        users.put(p[0], u);
        return "";
    }

    String login(String[] p, String uj) {
        User u = users.get(p[0]);
        if (p.length != 2 || u == null || !u.passwd.equals(p[1])) return null;
        sessions.put(uj, p[0]);
        StringBuilder s = new StringBuilder();
        for (Gladiator g : u.gladiatorok) {
            if (s.length() > 0) s.append(' ');
            s.append(g.id).append(' ').append(g.test).append(' ').append(g.pont);
        }
        return s.toString();
    }

    Gladiator find(String userid, String gladid) {
        User u = users.get(userid);
        if (u != null) for (Gladiator g : u.gladiatorok) if (g.id.equals(gladid)) return g;
        return null;
    }

    String gladiator(String[] p) {
        if (p.length != 2 || find(p[0], p[1]) == null) return null;
        List<Gladiator> ellenfelek = new ArrayList<>();
        for (Map.Entry<String, User> e : users.entrySet()) {
            if (!e.getKey().equals(p[0])) ellenfelek.addAll(e.getValue().gladiatorok);
        }
        if (ellenfelek.isEmpty()) return null;
        Gladiator g = ellenfelek.get(random.nextInt(ellenfelek.size()));
        // side, then the start offsets of the left and the right gladiator, each 0..8
        return g.userid + " " + g.id + " " + g.test + " " + g.pont + " " + random.nextInt(2)
                + " " + random.nextInt(9) + " " + random.nextInt(9) + " " + random.nextInt(9) + " " + random.nextInt(9);
    }

    String modifybody(String[] p) {
        Gladiator g = p.length == 3 ? find(p[0], p[1]) : null;
        if (g == null || !p[2].matches("[01]{49}")) return null;
        g.test = p[2];
        return "";
    }

    String modifyname(String[] p) {
        Gladiator g = p.length == 3 ? find(p[0], p[1]) : null;
        Gladiator masik = g == null ? null : find(p[0], p[2]);
        if (g == null || (masik != null && masik != g)) return null;
        g.id = p[2];
        return "";
    }

    /** Ranked highest first; equal points keep the order of registration. */
    String userlist(String[] p) {
        if (p.length != 1 || !users.containsKey(p[0])) return null;
        List<String> sorrend = new ArrayList<>(users.keySet());
        sorrend.sort((a, b) -> users.get(b).pont() - users.get(a).pont());
        int hely = sorrend.indexOf(p[0]);
        List<String> felette = new ArrayList<>(sorrend.subList(0, hely));
        Collections.reverse(felette);
        return pairs(felette) + "\n" + pairs(sorrend.subList(hely + 1, sorrend.size()));
    }

    String pairs(List<String> userids) {
        StringBuilder s = new StringBuilder();
        for (String u : userids) s.append(s.length() > 0 ? " " : "").append(u).append(' ').append(users.get(u).pont());
        return s.toString();
    }

    String list(String[] p) {
        Gladiator sajat = p.length == 2 ? find(p[0], p[1]) : null;
        if (sajat == null) return null;
        List<Gladiator> sorrend = new ArrayList<>();
        for (User u : users.values()) sorrend.addAll(u.gladiatorok);
        sorrend.sort((a, b) -> b.pont - a.pont);
        int hely = sorrend.indexOf(sajat);
        return triples(sorrend.subList(0, hely)) + "\n" + triples(sorrend.subList(hely + 1, sorrend.size()));
    }

    static String triples(List<Gladiator> gladiatorok) {
        StringBuilder s = new StringBuilder();
        for (Gladiator g : gladiatorok) {
            s.append(s.length() > 0 ? " " : "").append(g.userid).append(' ').append(g.id).append(' ').append(g.pont);
        }
        return s.toString();
    }

    String outcome(String[] p) {
        Gladiator g1 = p.length == 5 ? find(p[0], p[1]) : null;
        Gladiator g2 = p.length == 5 ? find(p[2], p[3]) : null;
        if (g1 == null || g2 == null || !p[4].matches("[012]")) return null;
        String eredmeny;
        if (p[4].equals("1")) {
            g1.pont += 3;
            eredmeny = "lost";
        } else if (p[4].equals("2")) {
            g2.pont += 3;
            eredmeny = "won";
        } else {
            g1.pont++;
            g2.pont++;
            eredmeny = "draw";
        }
        users.get(p[2]).valtozasok.add(g1.userid + ":" + g1.id + " against " + g2.id + ": " + eredmeny
                + ", " + g2.id + " has " + g2.pont + " points");
        return "";
    }

    String changes(String[] p) {
        User u = p.length == 1 ? users.get(p[0]) : null;
        if (u == null) return null;
        String s = u.valtozasok.isEmpty() ? "No fights since the last request." : String.join("\n", u.valtozasok);
        u.valtozasok.clear();
        return s;
    }

    /** SSP/1.0: "200 length bytes " with the file of that name from the picture folder, else "404 ". */
    byte[] pics(String parameter) throws IOException {
        String nev = parameter.substring(parameter.indexOf(' ') + 1);
        Path f = kepek.resolve(nev).normalize();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!nev.isEmpty() && kepek.equals(f.getParent()) && Files.isRegularFile(f)) {
            byte[] kep = Files.readAllBytes(f);
            out.write(("200 " + kep.length + " ").getBytes(StandardCharsets.ISO_8859_1));
            out.write(kep);
            out.write(' ');
        } else {
            out.write("404 ".getBytes(StandardCharsets.ISO_8859_1));
        }
        return out.toByteArray();
    }
}
