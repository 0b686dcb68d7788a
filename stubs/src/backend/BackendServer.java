/*
 * BackendServer: a stand-in for the app's REST back end (http://<host>:3003/api/...), used by the
 * tests under Robolectric. It is not the real back end: it was written from the app's callers alone
 * (see shared/API.md). It keeps its state in memory, seeded from seed.json next to this class, so
 * what the app posts comes back on the next read; every start() begins again from the seed.
 * A test can make given calls fail, as a broken server would, through {@link #failing}.
 *
 * Only the JDK's com.sun.net.httpserver and Gson are used; Java 8 language level.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class BackendServer {
    private final HttpServer server;
    /** The tables, as read from seed.json: table name to a JSON array of rows. */
    private final JsonObject db;
    private long nextParteId = 1;
    private long nextChecklistId = 1;
    /** Calls, as "GET name" or "POST name", that are answered with HTTP 500 until removed. */
    public final Set<String> failing = Collections.synchronizedSet(new HashSet<String>());

    private BackendServer(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
    }

    /** Binds 127.0.0.1:port, loads a fresh state from the seed and starts serving. */
    public static BackendServer start(int port) throws IOException {
        JsonObject db = loadSeed();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        final BackendServer backend = new BackendServer(http, db);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.serve(exchange);
            }
        });
        http.start();
        return backend;
    }

    /** Stops at once. */
    public void stop() {
        server.stop(0);
    }

    private static JsonObject loadSeed() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            throw new IOException("seed.json not found next to backend.BackendServer");
        }
        try {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonObject answer;
        try {
            byte[] body = readAll(ex.getRequestBody());
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String path = ex.getRequestURI().getPath();
            String name = path.startsWith("/api/") ? path.substring(5) : null;
            if (failing.contains(ex.getRequestMethod() + " " + name)) {
                status = 500;
                answer = new JsonObject();
                answer.addProperty("success", 0);
                answer.addProperty("error_msg", "Error interno del servidor");
            } else {
                synchronized (this) {
                    answer = name == null ? null : route(ex.getRequestMethod(), name, params);
                }
            }
            if (answer == null) {
                status = 404;
                answer = new JsonObject();
                answer.addProperty("success", 0);
                answer.addProperty("error_msg", "No existe la llamada " + ex.getRequestMethod() + " " + path);
            }
        } catch (RuntimeException e) { // bad JSON or a missing field in a posted form
            status = 400;
            answer = new JsonObject();
            answer.addProperty("success", 0);
            answer.addProperty("error_msg", "Datos no validos: " + e);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) > 0) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    /** Decodes a query string or a form body (a=1&b=2) with URLDecoder, UTF-8. */
    private static Map<String, String> parseForm(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<String, String>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return map;
    }

    // ---------------------------------------------------------------- calls

    private JsonObject route(String method, String name, Map<String, String> p) {
        String call = method + " " + name;
        if (call.equals("GET cuadrillas")) {
            JsonArray list = rows("cuadrillas");
            return list.size() > 0 ? ok(list) : none("No existen cuadrillas.", new JsonArray());
        } else if (call.equals("GET proyectosCuadrilla")) {
            return proyectosCuadrilla(param(p, "cuadrillaid"));
        } else if (call.equals("GET integrantesCuadrillaProyecto")) {
            return integrantes(param(p, "cuadrillaid"), param(p, "proyectoid"));
        } else if (call.equals("GET sitiosCuadrilla")) {
            JsonArray list = rows("sitios", "cuadrillaid", param(p, "cuadrillaid"));
            return list.size() > 0 ? ok(list) : none("No existen sitios para esta cuadrilla.", new JsonObject());
        } else if (call.equals("GET puestosProyecto")) {
            JsonArray list = rows("puestos", "proyectoid", param(p, "proyectoid"));
            return list.size() > 0 ? ok(list) : none("No existen puestos para este proyecto.", new JsonObject());
        } else if (call.equals("POST puestosEmpleado")) {
            return puestosEmpleado(param(p, "employeeid"), param(p, "puesto_trabajo_id"), param(p, "proyectoid"));
        } else if (call.equals("GET partesPuestoTrabajoProyecto")) {
            JsonArray list = rows("partes", "proyectoid", param(p, "proyectoid"));
            return ok(list.size() > 0 ? list : new JsonObject());
        } else if (call.equals("GET partesEmpleado")) {
            return partesSeleccionadas(p, null);
        } else if (call.equals("POST partesEmpleado")) {
            return guardarPartes(p.get("partes"));
        } else if (call.equals("GET sitiosCuadrillaHistorico")) {
            return sitiosHistorico(param(p, "cuadrillaid"));
        } else if (call.equals("GET partesEmpleadoHistorico")) {
            return partesSeleccionadas(p, param(p, "fecha"));
        } else if (call.equals("GET contenidoChecklist")) {
            return ok(rows("contenidoChecklist"));
        } else if (call.equals("GET criteriosChecklist")) {
            return ok(rows("criteriosChecklist"));
        } else if (call.equals("GET inputContenido")) {
            return ok(rows("inputContenido"));
        } else if (call.equals("GET checklist")) {
            return ok(rows("checklist", "proyectoid", param(p, "proyectoid"),
                    "cuadrillaid", param(p, "cuadrillaid"), "siteid", param(p, "siteid")));
        } else if (call.equals("POST checklist")) {
            return guardarChecklist(p.get("checklist"));
        }
        return null;
    }

    private JsonObject proyectosCuadrilla(String cuadrillaid) {
        JsonArray list = new JsonArray();
        for (JsonElement link : rows("proyectosCuadrilla", "cuadrillaid", cuadrillaid)) {
            JsonArray proyecto = rows("proyectos", "proyectoid", str(link.getAsJsonObject(), "proyectoid"));
            if (proyecto.size() == 0) {
                continue;
            }
            JsonObject row = proyecto.get(0).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : link.getAsJsonObject().entrySet()) {
                row.add(e.getKey(), e.getValue());
            }
            list.add(row);
        }
        return list.size() > 0 ? ok(list) : none("La cuadrilla no tiene proyectos asignados.", new JsonArray());
    }

    /** Members with their position's name (nombre) and whether the assign button shows. */
    private JsonObject integrantes(String cuadrillaid, String proyectoid) {
        JsonArray list = rows("integrantes", "cuadrillaid", cuadrillaid, "proyectoid", proyectoid);
        for (JsonElement e : list) {
            JsonObject row = e.getAsJsonObject();
            JsonArray puesto = rows("puestos", "proyectoid", proyectoid, "puesto_trabajo_id", str(row, "puesto_trabajo_id"));
            boolean sinPuesto = puesto.size() == 0;
            row.addProperty("nombre", sinPuesto ? "" : str(puesto.get(0).getAsJsonObject(), "nombre"));
            row.addProperty("showasignarbutton", sinPuesto ? "1" : "0");
        }
        return list.size() > 0 ? ok(list) : none("No existen integrantes para esta cuadrilla y proyecto.", new JsonArray());
    }

    private JsonObject puestosEmpleado(String employeeid, String puestoid, String proyectoid) {
        boolean puestoExiste = rows("puestos", "proyectoid", proyectoid, "puesto_trabajo_id", puestoid).size() > 0;
        boolean found = false;
        for (JsonElement e : db.getAsJsonArray("integrantes")) {
            JsonObject row = e.getAsJsonObject();
            if (puestoExiste && matches(row, "employeeid", employeeid, "proyectoid", proyectoid)) {
                row.addProperty("puesto_trabajo_id", puestoid);
                found = true;
            }
        }
        return done(found, found ? "Puesto de trabajo asignado." : "Integrante o puesto de trabajo no encontrado.");
    }

    /** Rows of partesEmpleado still selected for the crew, project and site (and day, when fecha is given). */
    private JsonObject partesSeleccionadas(Map<String, String> p, String fecha) {
        JsonArray list = rows("partesEmpleado", "proyectoid", param(p, "proyectoid"),
                "cuadrillaid", param(p, "cuadrillaid"), "siteid", param(p, "siteid"), "selected", "1");
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            if (fecha == null || str(e.getAsJsonObject(), "fecha").equals(fecha)) {
                out.add(e);
            }
        }
        return out.size() > 0 ? ok(out) : none("Ninguna parte ha sido guardada para este sitio.", new JsonArray());
    }

    private JsonObject guardarPartes(String partes) {
        if (partes == null) {
            return done(false, "Falta el campo partes.");
        }
        JsonArray tabla = db.getAsJsonArray("partesEmpleado");
        for (JsonElement e : JsonParser.parseString(partes).getAsJsonObject().getAsJsonArray("empleados")) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "partes_empleado_id");
            String selected = str(item, "selected");
            if (isNew(id)) {
                if (!selected.equals("1")) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.addProperty("partes_empleado_id", String.valueOf(nextParteId++));
                for (String key : new String[]{"cuadrillaid", "employeeid", "equipo_seguridad_id", "proyectoid",
                        "siteid", "selected", "userid"}) {
                    row.addProperty(key, str(item, key));
                }
                row.addProperty("fecha", today());
                tabla.add(row);
            } else {
                for (JsonElement r : tabla) {
                    if (matches(r.getAsJsonObject(), "partes_empleado_id", id)) {
                        r.getAsJsonObject().addProperty("selected", selected);
                    }
                }
            }
        }
        return done(true, "Partes guardadas con exito.");
    }

    /** One row per (site, day) on which parts were stored for the crew: the site's fields plus fechaformateada. */
    private JsonObject sitiosHistorico(String cuadrillaid) {
        Set<String> seen = new LinkedHashSet<String>();
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : rows("partesEmpleado", "cuadrillaid", cuadrillaid)) {
            String siteid = str(e.getAsJsonObject(), "siteid");
            String fecha = str(e.getAsJsonObject(), "fecha");
            if (!seen.add(siteid + "|" + fecha)) {
                continue;
            }
            JsonObject row = rows("sitios", "cuadrillaid", cuadrillaid, "siteid", siteid).get(0).getAsJsonObject();
            row.addProperty("cuadrillaid", cuadrillaid);
            row.addProperty("fecha", fecha);
            row.addProperty("fechaformateada", fecha);
            list.add(row);
        }
        Collections.sort(list, new Comparator<JsonObject>() { // newest day first, stable otherwise
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "fechaformateada").compareTo(str(a, "fechaformateada"));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject row : list) {
            out.add(row);
        }
        return out.size() > 0 ? ok(out) : none("No existen partes guardadas para esta cuadrilla.", new JsonArray());
    }

    private JsonObject guardarChecklist(String checklist) {
        if (checklist == null) {
            return done(false, "Falta el campo checklist.");
        }
        JsonArray tabla = db.getAsJsonArray("checklist");
        for (JsonElement e : JsonParser.parseString(checklist).getAsJsonObject().getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            String id = str(item, "cuadrilla_chklist_detalle_id");
            boolean updated = false;
            if (!isNew(id)) {
                for (JsonElement r : tabla) {
                    if (matches(r.getAsJsonObject(), "cuadrilla_chklist_detalle_id", id)) {
                        r.getAsJsonObject().addProperty("valor", str(item, "valor"));
                        updated = true;
                    }
                }
            }
            if (!updated) { // new answer (or an id this store does not know)
                JsonObject row = new JsonObject();
                row.addProperty("cuadrilla_chklist_detalle_id", String.valueOf(nextChecklistId++));
                for (String key : new String[]{"siteid", "cuadrillaid", "proyectoid", "contenido_checklist_id",
                        "criterios_checklist_id", "valor", "user_id"}) {
                    row.addProperty(key, str(item, key));
                }
                row.addProperty("fecha", today());
                tabla.add(row);
            }
        }
        return done(true, "Checklist guardado con exito.");
    }

    // ---------------------------------------------------------------- helpers

    /** Deep copies of the rows of a table whose fields equal the given key/value pairs. */
    private JsonArray rows(String table, String... keyValues) {
        JsonArray out = new JsonArray();
        for (JsonElement e : db.getAsJsonArray(table)) {
            if (matches(e.getAsJsonObject(), keyValues)) {
                out.add(e.deepCopy());
            }
        }
        return out;
    }

    /** True when every key's value, read as text, equals the given value (a JSON null matches nothing). */
    private static boolean matches(JsonObject row, String... keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            JsonElement e = row.get(keyValues[i]);
            if (e == null || !e.isJsonPrimitive() || !e.getAsString().equals(keyValues[i + 1])) {
                return false;
            }
        }
        return true;
    }

    /** A field as text; "" when missing or JSON null. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String param(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static boolean isNew(String id) {
        return id.isEmpty() || id.equals("undefined") || id.equals("null");
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static JsonObject ok(JsonElement list) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("error", 0);
        o.add("list", list);
        return o;
    }

    /** The "nothing found" answer: success 0, error 4, a message and an empty list ([] or {}). */
    private static JsonObject none(String message, JsonElement emptyList) {
        JsonObject o = new JsonObject();
        o.addProperty("success", 0);
        o.addProperty("error", 4);
        o.addProperty("error_msg", message);
        o.add("list", emptyList);
        return o;
    }

    private static JsonObject done(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("message", message);
        return o;
    }
}
