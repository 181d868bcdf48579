package backend;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request as the server got it: the action, the MRREQ tags, the raw body for other endpoints. */
public class Call {
    private static final Pattern BODY_ACTION = Pattern.compile("<(?:\\w+:)?Body[^>]*>\\s*<(?:\\w+:)?(\\w+)");
    private static final Pattern TAG = Pattern.compile("<(\\w+)\\s*(/>|>(.*?)</\\1\\s*>)", Pattern.DOTALL);

    public final String method, path, query, contentType, body;
    /** Posted to an .asmx service: SOAP ({@link #form} false) or ASMX form (.asmx/Method). */
    public final boolean asmx, form;
    /** The SOAP body element or the form method; for other endpoints the last path segment. */
    public final String action;
    /** The decoded sRequest XML, and its tags (MRREQ's children) by name. */
    public final String request;
    public final Map<String, String> fields = new LinkedHashMap<>();
    /** Form fields and query parameters. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** The SOAP header's UserID and Password (the login typed in the app). */
    public final String headerUser, headerPassword;

    Call(String method, URI uri, String contentType, String body) {
        this.method = method;
        this.path = uri.getPath();
        this.query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        this.contentType = contentType == null ? "" : contentType;
        this.body = body;
        parseForm(query);
        if (this.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body);
        }
        String lower = path.toLowerCase();
        int asmxAt = lower.indexOf(".asmx");
        asmx = asmxAt >= 0;
        form = asmx && lower.length() > asmxAt + 6;
        String sRequest;
        if (form) {
            action = path.substring(asmxAt + 6);
            sRequest = params.getOrDefault("sRequest", "");
        } else if (asmx) {
            Matcher m = BODY_ACTION.matcher(body);
            action = m.find() ? m.group(1) : "";
            sRequest = decode(between(body, "sRequest"));
        } else {
            action = path.substring(path.lastIndexOf('/') + 1);
            sRequest = "";
        }
        request = sRequest;
        headerUser = unescape(between(body, "UserID"));
        headerPassword = unescape(between(body, "Password"));
        // the children of the root element (MRREQ, WAREQ ...)
        Matcher root = TAG.matcher(sRequest);
        if (root.find() && root.group(3) != null) {
            Matcher m = TAG.matcher(root.group(3));
            while (m.find()) {
                fields.put(m.group(1), m.group(3) == null ? "" : unescape(m.group(3)));
            }
        }
    }

    /** An MRREQ tag's text, "" when absent. */
    public String get(String tag) {
        return fields.getOrDefault(tag, "");
    }

    /** The tag's trimmed text; an empty one fails the call with "TAG is required". */
    public String required(String tag) {
        String v = get(tag).trim();
        if (v.isEmpty()) {
            throw new Reply.Fail("1", tag + " is required");
        }
        return v;
    }

    /** The tag's amount; zero or less fails the call with "Invalid amount". */
    public double positive(String tag) {
        double v = amount(tag);
        if (v <= 0) {
            throw new Reply.Fail("1", "Invalid amount " + get(tag));
        }
        return v;
    }

    public double amount(String tag) {
        try {
            return Double.parseDouble(get(tag).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Fail("1", "Invalid " + tag + ": " + get(tag));
        }
    }

    /** The member the request speaks for: MRREQ MOBILENO + SMSPWD (TRNST: UID + PWD). */
    public Store.Member member() {
        String mobile = fields.containsKey("MOBILENO") ? get("MOBILENO") : get("UID");
        String pin = fields.containsKey("MOBILENO") ? get("SMSPWD") : get("PWD");
        Store.Member m = Backend.store().memberByMobile(mobile.trim());
        if (m == null || !m.smsPin.equals(pin.trim())) {
            throw new Reply.Fail("1", "Invalid mobile number or SMS pin");
        }
        return m;
    }

    /** The member logged in as the SOAP header's UserID + Password (requests without MOBILENO). */
    public Store.Member loggedIn() {
        Store.Member m = Backend.store().member(headerUser.trim());
        if (m == null || !m.password.equals(headerPassword)) {
            throw new Reply.Fail("1", "Invalid user id or password");
        }
        return m;
    }

    private void parseForm(String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String between(String text, String tag) {
        Matcher m = Pattern.compile("<(?:\\w+:)?" + tag + "(?:\\s[^>]*)?>(.*?)</(?:\\w+:)?" + tag + ">", Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : "";
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
    }

    @Override
    public String toString() {
        return action + " " + fields;
    }
}
