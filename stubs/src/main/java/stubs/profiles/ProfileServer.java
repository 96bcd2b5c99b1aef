// Stand-in for the player profile services LocalSkinModule.fetch calls (name -> profile, id -> session with textures, skin image): an HTTPS server on 127.0.0.1 serving <Name>.png skins from a folder.
package stubs.profiles;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves, for every {@code <Name>.png} in its folder ({@code <Name>.slim} beside it marks the slim model):
 * {@code /users/profiles/minecraft/<name>} (case-insensitive) -> {"id","name"},
 * {@code /session/minecraft/profile/<id>} -> profile with a base64 "textures" property,
 * {@code /texture/<Name>} -> the PNG bytes. Anything unknown is a 404.
 * Its certificate (self-signed, 127.0.0.1) is the classpath key store {@code profile-server.p12}
 * (password "changeit"), which also holds the certificate as a trusted entry for clients.
 */
public final class ProfileServer {
    private static final String STORE = "profile-server.p12";
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** Starts serving {@code folder} on 127.0.0.1:{@code port} (0 picks a free port, read it from getAddress()). */
    public static HttpsServer start(Path folder, int port) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/users/profiles/minecraft/", ex -> {
            String name = find(folder, last(ex));
            reply(ex, name == null ? null : json(new JSONObject().put("id", id(name)).put("name", name)), "application/json");
        });
        // The query is ignored and no signature is ever added, unlike the real session service
        // asked with unsigned=false.
        server.createContext("/session/minecraft/profile/", ex -> {
            String id = last(ex);
            String name = names(folder).stream().filter(n -> id(n).equals(id)).findFirst().orElse(null);
            reply(ex, name == null ? null : json(session(folder, base, name)), "application/json");
        });
        server.createContext("/texture/", ex -> {
            String name = find(folder, last(ex));
            reply(ex, name == null ? null : Files.readAllBytes(folder.resolve(name + ".png")), "image/png");
        });
        server.start();
        return server;
    }

    private static JSONObject session(Path folder, String base, String name) {
        JSONObject skin = new JSONObject().put("url", base + "/texture/" + name);
        if (Files.exists(folder.resolve(name + ".slim")))
            skin.put("metadata", new JSONObject().put("model", "slim"));
        JSONObject textures = new JSONObject().put("timestamp", System.currentTimeMillis())
                .put("profileId", id(name)).put("profileName", name)
                .put("textures", new JSONObject().put("SKIN", skin));
        String value = Base64.getEncoder().encodeToString(textures.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject().put("id", id(name)).put("name", name)
                .put("properties", new JSONArray().put(new JSONObject().put("name", "textures").put("value", value)));
    }

    /** A stable id per name (no dashes, as the services write it). */
    private static String id(String name) {
        // Ids here are derived from the name; the real services give accounts ids that are not.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    /** Skin names in the folder, with their own capitals. */
    private static List<String> names(Path folder) throws IOException {
        try (Stream<Path> files = Files.list(folder)) {
            return files.map(p -> p.getFileName().toString()).filter(f -> f.endsWith(".png"))
                    .map(f -> f.substring(0, f.length() - 4)).toList();
        }
    }

    private static String find(Path folder, String name) throws IOException {
        return names(folder).stream().filter(n -> n.equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    private static String last(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static byte[] json(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        }
        ex.close();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = ProfileServer.class.getResourceAsStream("/" + STORE)) {
            store.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** By hand: {@code ProfileServer <skin folder> [port]}; prints the properties a client needs. */
    public static void main(String[] args) throws Exception {
        HttpsServer server = start(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
        String base = "https://127.0.0.1:" + server.getAddress().getPort();
        System.out.println("Serving " + Path.of(args[0]).toAbsolutePath() + " at " + base);
        System.out.println("-Dlarpmod.profileApi=" + base + " -Dlarpmod.sessionApi=" + base
                + " -Djavax.net.ssl.trustStore=<path to " + STORE + "> -Djavax.net.ssl.trustStorePassword=changeit"
                + " -Djavax.net.ssl.trustStoreType=PKCS12");
    }
}
