package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The recharge module's server (com.torvavan). The hub's recharge tile asks MOSGetKCode
 * (OtherService.asmx, REQTYPE MOSKC) for the logged-in member's SDK secret key and Kcode; the
 * module then posts to {@code RechargeSDK/Service.svc/<Method>}: AppSDK (form: SecretKey, UID,
 * Checksum) hands out an AuthCode, KCodeStatus (form: KCode, UID, Checksum) answers ACTIVE or
 * BLOCKED as plain text, and the other methods post {@code {"requestData":"<JSON>"}} carrying
 * AuthCode and KCode, answered as {@code {"<Method>Result":"[{Status, StatusMsg, ...}]"}} for the
 * member those keys were handed to. A recharge debits that member's main wallet by its amount and
 * is a {@link Store.Txn}; the report and complaints read them back. Data: seed-recharge.json.
 */
class RechargeActions implements Part {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** A member's SDK keys (MOSGetKCode) and the auth codes AppSDK gave out for them. */
    private static class Key {
        Store.Member member;
        String secretKey, kcode;
        final List<String> authCodes = new ArrayList<>();
    }

    /** A recharge as the top-10 report shows it: its transaction, operator, circle and complaint. */
    private static class Recharge {
        Store.Txn txn;
        String operatorName, circleName;
        Store.Complaint complaint;
    }

    /** One requestData method: the member's keys and the inner JSON give the reply's one element. */
    private interface Method {
        JsonObject answer(Key key, JsonObject data);
    }

    private JsonObject seed;
    private final List<Key> keys = new ArrayList<>();
    private final List<Recharge> recharges = new ArrayList<>();

    @Override
    public void reset() {
        seed = Backend.seed("seed-recharge.json");
        keys.clear();
        recharges.clear();
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("MOSGetKCode", c -> {
            Key k = keyOf(c.member());
            return Reply.ok(Map.of("SK", k.secretKey, "KC", k.kcode));
        });
        r.path("service.svc/appsdk", c -> {
            String sk = c.params.getOrDefault("SecretKey", "");
            Key k = null;
            for (Key x : keys) {
                if (x.secretKey.equals(sk) && checksum(sk, c.params, "sdkSalt")) {
                    k = x;
                }
            }
            JsonObject o = new JsonObject();
            String auth = k == null ? "" : "AC" + UUID.randomUUID().toString().replace("-", "");
            if (k != null) {
                k.authCodes.add(auth);
            }
            o.addProperty("AuthCode", auth);
            o.addProperty("SaltKey", k == null ? "" : seed.get("kcodeSalt").getAsString());
            o.addProperty("SecretKey", k == null ? "" : k.secretKey);
            o.addProperty("Kcode", k == null ? "" : k.kcode);
            return Reply.text("application/json; charset=utf-8", GSON.toJson(o));
        });
        r.path("service.svc/kcodestatus", c -> {
            String kcode = c.params.getOrDefault("KCode", "");
            String status = "INVALID";
            for (Key x : keys) {
                if (x.kcode.equals(kcode) && checksum(kcode, c.params, "kcodeSalt")) {
                    status = seed.getAsJsonArray("blockedMembers").contains(GSON.toJsonTree(x.member.memberId)) ? "BLOCKED" : "ACTIVE";
                }
            }
            return Reply.text("text/plain; charset=utf-8", status);
        });
        sdk(r, "GetOperatorList", (k, d) -> {
            JsonArray list = seed.getAsJsonObject("operators").getAsJsonArray(text(d, "OperatorType"));
            if (list == null) {
                return status("Failure", "Invalid operator type");
            }
            JsonArray rows = new JsonArray();
            for (JsonElement e : list) {
                JsonObject o = e.getAsJsonObject(), row = new JsonObject();
                for (String f : new String[]{"OperatorName", "OperatorSearch", "OperatorId"}) {
                    row.add(f, o.get(f));
                }
                rows.add(row);
            }
            JsonObject o = status("Success", "");
            o.add("responseData", rows);
            return o;
        });
        sdk(r, "GetCircleList", (k, d) -> {
            JsonObject o = status("Success", "");
            o.add("responseData", seed.getAsJsonArray("circles"));
            return o;
        });
        sdk(r, "Find_Operator", (k, d) -> {
            String number = text(d, "MobileNo");
            for (JsonElement e : seed.getAsJsonArray("series")) {
                JsonObject s = e.getAsJsonObject();
                if (number.length() == 10 && number.startsWith(s.get("prefix").getAsString())) {
                    JsonObject o = status("Success", "");
                    o.addProperty("OperatorCode", s.get("operator").getAsString());
                    o.addProperty("CircleCode", s.get("circle").getAsString());
                    return o;
                }
            }
            return status("Failure", "Operator not found for " + number);
        });
        sdk(r, "Process_Recharge", this::recharge);
        sdk(r, "Browse_Recharge_Plan_V2", (k, d) -> {
            String operator = text(d, "OperatorName");
            JsonElement plans = null;
            boolean dth = "1".equals(text(d, "PlanType"));
            if (!dth && find(seed.getAsJsonArray("circles"), "CircleName", text(d, "CircleName")) == null) {
                return status("Failure", "Invalid circle " + text(d, "CircleName"));
            }
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject(dth ? "dthPlans" : "mobilePlans").entrySet()) {
                if (e.getKey().equalsIgnoreCase(operator)) {
                    plans = e.getValue();
                }
            }
            if (plans == null) {
                return status("Failure", "No plans found for " + operator);
            }
            JsonArray data = new JsonArray();
            data.add(plans);
            JsonObject o = status("Success", "");
            o.add("responseData", dth ? plans : data);
            return o;
        });
        sdk(r, "TOP_10_Transaction_Report", (k, d) -> {
            String number = text(d, "MobileNo");
            JsonArray rows = new JsonArray();
            for (int i = recharges.size() - 1; i >= 0 && rows.size() < 10; i--) {
                Recharge rc = recharges.get(i);
                if (rc.txn.memberId.equals(k.member.memberId) && ("0".equals(number) || rc.txn.customerNo.contains(number))) {
                    rows.add(reportRow(rc));
                }
            }
            if (rows.size() == 0) {
                return status("Failure", "No transactions found");
            }
            JsonObject o = status("Success", "");
            o.add("responseData", rows);
            return o;
        });
        sdk(r, "Raise_Complain_From_Top_10_Transactions", (k, d) -> {
            Recharge rc = null;
            for (Recharge x : recharges) {
                if (x.txn.trnNo.equals(text(d, "RechargeDetailId")) && x.txn.memberId.equals(k.member.memberId)) {
                    rc = x;
                }
            }
            if (rc == null) {
                return status("Failure", "Invalid recharge " + text(d, "RechargeDetailId"));
            } else if (rc.complaint != null) {
                return status("Failure", "A complaint is already raised for order RC" + rc.txn.trnNo);
            } else if (text(d, "ComplainRemark").isBlank()) {
                return status("Failure", "Enter the complaint remark");
            }
            Store.Complaint c = new Store.Complaint();
            c.id = Backend.store().newId();
            c.memberId = k.member.memberId;
            c.date = Store.today();
            c.type = "Recharge";
            c.message = text(d, "ComplainRemark").trim();
            Backend.store().complaints.add(c);
            rc.complaint = c;
            return status("Success", "Complaint registered for order RC" + rc.txn.trnNo + ". Complaint No. " + c.id);
        });
    }

    /** OperatorType: 0 prepaid, 2 postpaid (mobile operators), 1 DTH, 4 data card, 3 special. */
    private JsonObject recharge(Key k, JsonObject d) {
        String type = text(d, "OperatorType");
        String listType = Map.of("0", "0", "2", "0", "1", "1", "4", "2", "3", "3").get(type);
        JsonArray list = listType == null ? null : seed.getAsJsonObject("operators").getAsJsonArray(listType);
        JsonObject op = list == null ? null : find(list, "OperatorSearch", text(d, "OperatorDetails"));
        String serviceId = op == null ? "" : op.get("2".equals(type) ? "postpaidServiceId" : "serviceId").getAsString();
        if (serviceId.isEmpty()) {
            return status("Failure", "Invalid operator " + text(d, "OperatorDetails"));
        }
        String circle = text(d, "CircleCode");
        if ("0".equals(listType)) {
            JsonObject c = find(seed.getAsJsonArray("circles"), "CircleCode", circle);
            if (c == null) {
                return status("Failure", "Invalid circle " + circle);
            }
            circle = c.get("CircleName").getAsString();
        }
        String number = text(d, "Number").trim();
        if ("1".equals(type) ? number.isEmpty() : !number.matches("\\d{10}")) {
            return status("Failure", "Invalid number " + number);
        }
        double amount;
        try {
            amount = Double.parseDouble(text(d, "Amount").trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) {
            return status("Failure", "Invalid amount " + text(d, "Amount"));
        }
        Store.Member m = k.member;
        if (amount > m.balance) {
            return status("Failure", "Insufficient balance. Your balance is Rs. " + Store.money(m.balance));
        }
        Store store = Backend.store();
        Store.Txn t = new Store.Txn();
        t.trnNo = store.newId();
        t.memberId = m.memberId;
        t.serviceId = serviceId;
        t.customerNo = number;
        t.amount = amount;
        t.status = "Success";
        t.operatorRef = "OP" + store.newPin(8);
        t.date = Store.now();
        t.statusMsg = "Recharge of Rs. " + Store.money(amount) + " on " + number + " successful. Order Id RC" + t.trnNo;
        store.move(m, 1, -amount, "Recharge " + op.get("OperatorName").getAsString() + " " + number + " Trn No. " + t.trnNo);
        store.transactions.add(t);
        Recharge rc = new Recharge();
        rc.txn = t;
        rc.operatorName = op.get("OperatorName").getAsString();
        rc.circleName = circle;
        recharges.add(rc);
        return status("Success", t.statusMsg);
    }

    private JsonObject reportRow(Recharge rc) {
        JsonObject o = new JsonObject();
        Store.Complaint c = rc.complaint;
        String[] pairs = {"RechargeDetailId", rc.txn.trnNo, "OrderId", "RC" + rc.txn.trnNo, "CreatedDateTime", rc.txn.date,
                "OperatorName", rc.operatorName, "Number", rc.txn.customerNo, "Amount", Store.money(rc.txn.amount),
                "TransId", rc.txn.operatorRef, "CircleId", rc.circleName, "ResponseMsg", rc.txn.statusMsg,
                "IsComplainRaised", c == null ? "0" : "1", "ComplainComment", c == null ? "" : c.message,
                "ComplainResolvedComment", c == null ? "" : c.reply, "ComplainStatus", c == null ? "" : c.status};
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** The member's keys, handed out once per member. */
    private Key keyOf(Store.Member m) {
        for (Key k : keys) {
            if (k.member == m) {
                return k;
            }
        }
        Key k = new Key();
        k.member = m;
        k.secretKey = "SK" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        k.kcode = "KC" + m.memberId + Backend.store().newPin(6);
        keys.add(k);
        return k;
    }

    /** Checksum = lower-case hex SHA-512 of "key|UID|salt". */
    private boolean checksum(String key, Map<String, String> params, String salt) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-512").digest((key + "|" + params.getOrDefault("UID", "") + "|"
                + seed.get(salt).getAsString()).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equals(params.get("Checksum"));
    }

    private void sdk(Backend.Routes r, String name, Method method) {
        r.path("service.svc/" + name.toLowerCase(), c -> {
            JsonObject data = JsonParser.parseString(JsonParser.parseString(c.body).getAsJsonObject()
                    .get("requestData").getAsString()).getAsJsonObject();
            Key key = null;
            for (Key k : keys) {
                if (k.kcode.equals(text(data, "KCode")) && k.authCodes.contains(text(data, "AuthCode"))) {
                    key = k;
                }
            }
            JsonArray result = new JsonArray();
            result.add(key == null ? status("Failure", "Invalid AuthCode or KCode") : method.answer(key, data));
            JsonObject o = new JsonObject();
            o.addProperty(name + "Result", GSON.toJson(result));
            return Reply.text("application/json; charset=utf-8", GSON.toJson(o));
        });
    }

    private static JsonObject status(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("StatusMsg", message);
        return o;
    }

    private static String text(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
    }

    private static JsonObject find(JsonArray rows, String field, String value) {
        for (JsonElement e : rows) {
            if (e.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
