package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * What a handler answers: an MRRESP ({@code {"MRRESP":{"STCODE":"0","STMSG":...}}}, wrapped the
 * way the ASMX would) or, for other endpoints, a text as it is.
 */
public class Reply {
    private static final Gson GSON = new Gson();

    final JsonObject mrresp;
    final String contentType, text;

    private Reply(JsonObject mrresp, String contentType, String text) {
        this.mrresp = mrresp;
        this.contentType = contentType;
        this.text = text;
    }

    /** STCODE "0" with STMSG a message, or rows / an object (a list, a map or a JsonElement). */
    public static Reply ok(Object stmsg) {
        return code("0", stmsg);
    }

    public static Reply fail(String code, String message) {
        return code(code, message);
    }

    /** The rows, or "No record found" when there are none. */
    public static Reply list(com.google.gson.JsonArray rows) {
        return rows.size() == 0 ? fail("1", "No record found") : ok(rows);
    }

    public static Reply code(String code, Object stmsg) {
        JsonObject o = new JsonObject();
        o.addProperty("STCODE", code);
        o.add("STMSG", GSON.toJsonTree(stmsg));
        return new Reply(o, null, null);
    }

    /** A reply body sent as it is (JSON calls, .ashx handlers). */
    public static Reply text(String contentType, String text) {
        return new Reply(null, contentType, text);
    }

    /** Another MRRESP field beside STCODE and STMSG (strings, numbers, booleans, rows). */
    public Reply put(String key, Object value) {
        mrresp.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return this;
    }

    String json() {
        JsonObject root = new JsonObject();
        root.add("MRRESP", mrresp);
        return GSON.toJson(root);
    }

    /** Thrown by a handler (or {@link Call#member()}) to answer a non-zero STCODE. */
    public static class Fail extends RuntimeException {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
