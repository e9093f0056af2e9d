/*
 * Stand-in replacement of the app's REST server for local runs and tests. It serves every call of
 * ViveLaUInterface from its own data file (catalogues, events with their included relations,
 * placeholder images), stores what is posted, filters and pages events the way the app's queries
 * ask, issues a token at Users/login and refuses other calls without a valid token.
 * Only the JDK's HttpServer and Gson are used.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {

    /** The app's Constantes.DATE_FORMAT, read in the JVM's default time zone like the app's Gson. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final int TTL = 1209600;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern WHERE =
            Pattern.compile("filter\\[where\\](?:\\[and\\]\\[\\d+\\])?\\[(\\w+)\\](?:\\[(\\w+)\\])?");
    /** URL collection name to the data.json keys holding its rows. */
    private static final String[][] COLLECTIONS = {
            {"Sedes", "sedes"}, {"Vinculacions", "vinculaciones"}, {"Dependencia", "unidades", "dependencias"},
            {"Categoria", "categorias"}, {"TipoEventos", "tiposEventos"}, {"TipoEntradas", "tiposEntrada"},
            {"Responsables", "responsables"}, {"Eventos", "eventos"}};
    /** Relations of an event: name, foreign key, target collection. */
    private static final String[][] RELATIONS = {
            {"dependencia", "idDependencia", "Dependencia"}, {"tipoEvento", "idTipo", "TipoEventos"},
            {"responsable", "idResponsable", "Responsables"}, {"sede", "idSede", "Sedes"},
            {"tipoEntrada", "idTipoEntrada", "TipoEntradas"}};
    private static final String[] POSTABLE = {"Usuarios", "VinculacionesPorUsuarios", "SedesPorUsuarios",
            "DependenciasPorUsuarios"};

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Map<String, List<JsonObject>> rows = new HashMap<String, List<JsonObject>>();
    private final Map<String, List<JsonObject>> posted = new HashMap<String, List<JsonObject>>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final String secret;
    private HttpServer server;
    private ExecutorService pool;
    private boolean verbose;

    public StubServer(File dataFile) throws IOException {
        File file = dataFile != null ? dataFile : new File("stubs/server/data.json");
        data = new JsonParser().parse(new String(Files.readAllBytes(file.toPath()), UTF8)).getAsJsonObject();
        secret = data.has("secret") ? data.get("secret").getAsString() : "stub-secret";
        for (String[] c : COLLECTIONS) {
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int i = 1; i < c.length; i++) list.addAll(objects(data.get(c[i])));
            rows.put(c[0], list);
        }
        List<JsonObject> eventos = new ArrayList<JsonObject>();
        for (JsonObject e : rows.get("Eventos")) eventos.add(withDates(e));
        rows.put("Eventos", eventos);
        for (String p : POSTABLE) posted.put(p, new ArrayList<JsonObject>());
        posted.get("Usuarios").addAll(objects(data.get("usuarios")));
    }

    /** Binds 127.0.0.1 on a free port and returns the base URL, e.g. http://127.0.0.1:43211/api. */
    public String start() throws IOException {
        return start(0);
    }

    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        server.setExecutor(pool);
        server.createContext("/api", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
    }

    public synchronized void stop() {
        if (server != null) server.stop(0);
        if (pool != null) pool.shutdownNow();
        server = null;
        pool = null;
    }

    /** Requests received (served or refused) whose path, relative to /api, starts with the prefix. */
    public int count(String prefix) {
        String p = prefix.startsWith("/api/") ? prefix.substring(4) : prefix;
        int n = 0;
        synchronized (requests) {
            for (String r : requests) if (r.split(" ")[1].startsWith(p)) n++;
        }
        return n;
    }

    /** Every request received, as "METHOD /path?decoded query", oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    /** Copies of what was posted to Usuarios, VinculacionesPorUsuarios, SedesPorUsuarios or DependenciasPorUsuarios. */
    public synchronized List<JsonObject> stored(String collection) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        List<JsonObject> list = posted.get(collection);
        if (list != null) for (JsonObject o : list) out.add(new JsonParser().parse(o.toString()).getAsJsonObject());
        return out;
    }

    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer(args.length > 0 && !args[0].isEmpty() ? new File(args[0]) : null);
        s.verbose = true;
        System.out.println(s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0));
        while (true) Thread.sleep(60000);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(4);
            String raw = ex.getRequestURI().getRawQuery();
            String query = raw == null ? "" : URLDecoder.decode(raw, "UTF-8");
            String line = ex.getRequestMethod() + " " + (path.isEmpty() ? "/" : path) + (query.isEmpty() ? "" : "?" + query);
            requests.add(line);
            if (verbose) System.err.println(line);
            List<String[]> q = new ArrayList<String[]>();
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                q.add(eq < 0 ? new String[]{pair, ""} : new String[]{pair.substring(0, eq), pair.substring(eq + 1)});
            }
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            String body = post ? new String(readAll(ex.getRequestBody()), UTF8) : null;
            if (post && path.equals("/Users/login")) {
                login(ex, body);
                return;
            }
            if (!validToken(token(ex, q))) {
                error(ex, 401, "Authorization Required", "AUTHORIZATION_REQUIRED");
                return;
            }
            String[] seg = path.replaceAll("^/+|/+$", "").split("/");
            if (post) {
                create(ex, path.equals("/Usuarios/creaUnico") ? "Usuarios" : seg[0], body);
            } else if (!"GET".equalsIgnoreCase(ex.getRequestMethod())) {
                // Any method other than GET or POST gets a 404 here, whereas a LoopBack REST model
                // also answers PUT, PATCH and DELETE on the same paths.
                error(ex, 404, "There is no method to handle " + ex.getRequestMethod() + " " + path, null);
            } else if (path.equals("/PreferenciasUsuarios/informacion")) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"sedes", "vinculaciones", "unidades", "dependencias", "categorias", "tiposEventos"})
                    o.add(k, data.has(k) ? data.get(k) : new JsonArray());
                json(ex, 200, o);
            } else if (seg.length == 4 && path.startsWith("/Containers/galeria/download/")) {
                image(ex, seg[3]);
            } else if (!rows.containsKey(seg[0]) || seg.length > 3) {
                error(ex, 404, "Unknown path " + path, "NOT_FOUND");
            } else if (seg.length == 1) {
                JsonArray out = new JsonArray();
                for (JsonObject o : query(seg[0], q)) out.add(o);
                json(ex, 200, out);
            } else {
                JsonObject row = find(seg[0], seg[1]);
                JsonObject out = row == null ? null
                        : seg.length == 2 ? include(seg[0], row, q) : related(seg[0], row, seg[2]);
                if (out == null) error(ex, 404, "Unknown \"" + seg[0] + "\" id \"" + seg[1] + "\".", "MODEL_NOT_FOUND");
                else json(ex, 200, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            error(ex, 500, String.valueOf(e), null);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private void json(HttpExchange ex, int status, JsonElement body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", gson.toJson(body).getBytes(UTF8));
    }

    private void error(HttpExchange ex, int status, String message, String code) throws IOException {
        JsonObject e = new JsonObject();
        e.addProperty("name", "Error");
        e.addProperty("status", status);
        e.addProperty("message", message);
        e.addProperty("statusCode", status);
        if (code != null) e.addProperty("code", code);
        JsonObject o = new JsonObject();
        o.add("error", e);
        json(ex, status, o);
    }

    private static String token(HttpExchange ex, List<String[]> q) {
        String t = first(q, "access_token");
        if (t == null) t = ex.getRequestHeaders().getFirst("Authorization");
        if (t == null) t = ex.getRequestHeaders().getFirst("X-Access-Token");
        if (t != null && t.startsWith("Bearer ")) t = t.substring(7);
        return t == null ? null : t.trim();
    }

    /** Tokens are "creation time in base 36" + "." + a digest of it with the secret, so they stay valid across restarts. */
    private String makeToken(long created) {
        // LoopBack stores each access token as a random id and looks it up on every call. Here
        // nothing is stored: validToken only recomputes the digest and checks the age, so a token
        // cannot be revoked before its TTL runs out.
        String stamp = Long.toString(created, 36);
        return stamp + "." + digest(stamp);
    }

    private boolean validToken(String t) {
        if (t == null || t.indexOf('.') < 0) return false;
        String stamp = t.substring(0, t.indexOf('.'));
        try {
            long created = Long.parseLong(stamp, 36);
            return t.equals(makeToken(created)) && created + TTL * 1000L > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private String digest(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((secret + ":" + s).getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 20; i++) sb.append(String.format("%02x", d[i]));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void login(HttpExchange ex, String body) throws IOException {
        JsonObject b = parseObject(body);
        String user = b == null ? null : str(b, "username"), pass = b == null ? null : str(b, "password");
        for (JsonObject a : objects(data.get("accounts"))) {
            // Only username and password are matched, and the password is compared as plain text.
            // LoopBack's User.login also accepts email in place of username and checks a hashed
            // password.
            if (user != null && user.equals(str(a, "username")) && pass != null && pass.equals(str(a, "password"))) {
                long now = System.currentTimeMillis();
                JsonObject o = new JsonObject();
                o.addProperty("id", makeToken(now));
                o.addProperty("ttl", TTL);
                o.addProperty("created", format(new Date(now)));
                o.add("userId", a.get("id"));
                json(ex, 200, o);
                return;
            }
        }
        error(ex, 401, "login failed", "LOGIN_FAILED");
    }

    private static List<JsonObject> objects(JsonElement e) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (e != null && e.isJsonArray()) for (JsonElement o : e.getAsJsonArray()) list.add(o.getAsJsonObject());
        return list;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String first(List<String[]> q, String name) {
        for (String[] p : q) if (p[0].equals(name)) return p[1];
        return null;
    }

    private static JsonObject parseObject(String body) {
        try {
            JsonElement e = new JsonParser().parse(body);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject copy(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) c.add(e.getKey(), e.getValue());
        return c;
    }

    static String format(Date d) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(d);
    }

    /** Accepts the app's full date format and plain yyyy-MM-dd (start of that day); null when neither fits. */
    static Date parseDate(String s) {
        for (String f : new String[]{DATE_FORMAT, "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat p = new SimpleDateFormat(f, Locale.US);
                p.setLenient(false);
                return p.parse(s);
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Turns inicioEnDias/horaInicio/duracionHoras into fechaInicio/fechaFin counted from today. */
    private static JsonObject withDates(JsonObject e) {
        JsonObject o = copy(e);
        if (o.has("inicioEnDias")) {
            Calendar c = Calendar.getInstance();
            String[] hm = (o.has("horaInicio") ? str(o, "horaInicio") : "08:00").split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            c.add(Calendar.DAY_OF_YEAR, o.get("inicioEnDias").getAsInt());
            double hours = o.has("duracionHoras") ? o.get("duracionHoras").getAsDouble() : 2;
            o.addProperty("fechaInicio", format(c.getTime()));
            o.addProperty("fechaFin", format(new Date(c.getTimeInMillis() + (long) (hours * 3600000))));
            o.remove("inicioEnDias");
            o.remove("horaInicio");
            o.remove("duracionHoras");
        }
        return o;
    }

    private JsonObject find(String collection, String id) {
        for (JsonObject o : rows.get(collection)) if (id.equals(str(o, "id"))) return o;
        return null;
    }

    private JsonObject related(String collection, JsonObject row, String relation) {
        if (!collection.equals("Eventos")) return null;
        for (String[] r : RELATIONS) {
            if (r[0].equals(relation)) return row.has(r[1]) ? find(r[2], str(row, r[1])) : null;
        }
        return null;
    }

    /** A copy of the row with the relations named by filter[include] added as nested objects. */
    private JsonObject include(String collection, JsonObject row, List<String[]> q) {
        JsonObject out = copy(row);
        Set<String> names = new LinkedHashSet<String>();
        // Only exact filter[include] keys naming direct relations of Eventos are read. LoopBack's
        // nested includes and include scopes are not understood, and rows of any other collection
        // get nothing added.
        for (String[] p : q) if (p[0].equals("filter[include]")) names.add(p[1]);
        for (String name : names) {
            JsonObject target = related(collection, row, name);
            if (target != null) out.add(name, target);
        }
        return out;
    }

    /** LoopBack-style where / order / skip / limit / include over one collection. */
    private List<JsonObject> query(String collection, List<String[]> q) {
        List<JsonObject> list = new ArrayList<JsonObject>(rows.get(collection));
        for (String[] p : q) {
            Matcher m = WHERE.matcher(p[0]);
            // Keys such as filter[where][or][0][...] do not match WHERE and are skipped, so
            // LoopBack's or clauses filter nothing here.
            if (!m.matches()) continue;
            String field = m.group(1), op = m.group(2) == null ? "eq" : m.group(2);
            List<JsonObject> kept = new ArrayList<JsonObject>();
            for (JsonObject o : list) {
                Integer c = compare(o.get(field), new JsonPrimitive(p[1]), field);
                // Only eq, neq, gt, gte, lt and lte are understood. Any other LoopBack operator,
                // such as inq, like or between, keeps no rows at all instead of filtering by it.
                boolean ok = op.equals("neq") ? c == null || c != 0
                        : c != null && (op.equals("eq") ? c == 0 : op.equals("gt") ? c > 0 : op.equals("gte") ? c >= 0
                        : op.equals("lt") ? c < 0 : op.equals("lte") && c <= 0);
                if (ok) kept.add(o);
            }
            list = kept;
        }
        // Only the first filter[order] value and its first field are used, while LoopBack also
        // sorts by a list of orderings given as filter[order][0], filter[order][1], and so on.
        String order = first(q, "filter[order]");
        if (order != null && !order.trim().isEmpty()) {
            final String[] o = order.trim().split("\\s+");
            final int sign = o.length > 1 && o[1].equalsIgnoreCase("DESC") ? -1 : 1;
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    Integer c = StubServer.compare(a.get(o[0]), b.get(o[0]), o[0]);
                    if (c == null) return a.has(o[0]) ? -1 : b.has(o[0]) ? 1 : 0;
                    return sign * c;
                }
            });
        }
        int skip = Math.max(0, intParam(q, "filter[skip]", intParam(q, "filter[offset]", 0)));
        int limit = intParam(q, "filter[limit]", -1);
        int end = limit < 0 ? list.size() : Math.min(list.size(), skip + limit);
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (int i = skip; i < end; i++) out.add(include(collection, list.get(i), q));
        return out;
    }

    private static int intParam(List<String[]> q, String name, int def) {
        try {
            String v = first(q, name);
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Dates (fields named fecha*) by time, numbers by value, text in Spanish order; null when not comparable. */
    static Integer compare(JsonElement a, JsonElement b, String field) {
        if (a == null || b == null || a instanceof JsonNull || b instanceof JsonNull
                || !a.isJsonPrimitive() || !b.isJsonPrimitive()) return null;
        String x = a.getAsString(), y = b.getAsString();
        if (field.startsWith("fecha")) {
            Date dx = parseDate(x), dy = parseDate(y);
            return dx == null || dy == null ? null : dx.compareTo(dy);
        }
        try {
            return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        } catch (NumberFormatException e) {
            Collator c = Collator.getInstance(new Locale("es"));
            c.setStrength(Collator.SECONDARY);
            return c.compare(x, y);
        }
    }

    /** Stores a posted object; Usuarios/creaUnico returns the stored user with the same correo instead. */
    private synchronized void create(HttpExchange ex, String collection, String body) throws IOException {
        List<JsonObject> list = posted.get(collection);
        if (list == null) {
            error(ex, 404, "Unknown path POST /" + collection, "NOT_FOUND");
            return;
        }
        JsonObject o = parseObject(body);
        if (o == null) {
            error(ex, 400, "The body must be a JSON object", "BAD_REQUEST");
            return;
        }
        if (collection.equals("Usuarios")) {
            String correo = str(o, "correo");
            if (correo == null) {
                error(ex, 422, "correo is required", "VALIDATION_ERROR");
                return;
            }
            for (JsonObject u : list) {
                if (correo.equalsIgnoreCase(str(u, "correo"))) {
                    json(ex, 200, u);
                    return;
                }
            }
            if (str(o, "fechaCreacion") == null) o.addProperty("fechaCreacion", format(new Date()));
            o.remove("id");
        }
        if (str(o, "id") == null) {
            int next = 1;
            for (JsonObject e : list) {
                try {
                    next = Math.max(next, Integer.parseInt(str(e, "id")) + 1);
                } catch (NumberFormatException ignored) {
                }
            }
            if (collection.equals("VinculacionesPorUsuarios")) o.addProperty("id", String.valueOf(next));
            else o.addProperty("id", next);
        } else {
            // A posted id that is already stored replaces the earlier row, whereas LoopBack's
            // create refuses a duplicate id.
            for (int i = list.size() - 1; i >= 0; i--) if (str(o, "id").equals(str(list.get(i), "id"))) list.remove(i);
        }
        list.add(o);
        json(ex, 200, o);
    }

    /** A solid PNG whose colour comes from the name; only names some event uses exist. */
    private void image(HttpExchange ex, String name) throws IOException {
        boolean used = false;
        for (JsonObject e : rows.get("Eventos")) used |= name.equals(str(e, "imagen"));
        if (!used) {
            error(ex, 404, "file " + name + " not found", "ENOENT");
            return;
        }
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.8f).getRGB();
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        send(ex, 200, "image/png", out.toByteArray());
    }
}
