/*
 * Answers the AEPS part's requests from a Data object that reset rebuilds from the seed, and every
 * route reads the static data field. Only NWLA_GetAccessKey creates a session, and it first closes
 * the member's earlier ones. np wraps each NPWA_ action: it looks up the header's id and key,
 * turns a Reply.Fail into {STCODE, STMSG}, and puts the JSON inside a SOAP 1.2 envelope. The ashx
 * path returns bank lists for methods 1 and 101 without a session. For other methods it checks
 * CData's session and Method, dispatches by number, and turns any failure into {Success: null,
 * Error}.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The AEPS part's server (com.nornenix). The hub's AEPS tile asks NWLA_GetAccessKey (OtherService.asmx,
 * REQTYPE NWGAK, MOBILENO + SMSPWD of a member with an open login) for a session: SESSIONID,
 * ACCESSKEY, ACCESSTO in MRRESP. The part's SOAP calls (AppService.asmx, NPWA_*) carry the session id and
 * key as the header's UserID and Password and get a plain JSON {STCODE, STMSG, ...} (no MRRESP);
 * NPWA_SessionClose ends the session. AEPS1Service.ashx?Method=N reads CData, the Base64 of a JSON
 * carrying SSNID and ASKEY (form field, raw body or query), and answers JSON as it is: bank lists (1, 101),
 * OTP (19), cash withdrawal (2), balance (3), mini statement (4), Aadhaar pay (5), agent 2FA registration
 * (10) and authentication (11), agent bank (7), settlement charge (8) and settlement (9). Customers'
 * accounts, the agent's AEPS balance and banks, and what was done are in {@link #data()}; bill and
 * wallet payments also debit the member's main wallet in the shared {@link Store}. Data: seed-aeps.json.
 */
public class AepsActions implements Part {
    private static final Gson GSON = new Gson();
    private static final Gson NULLS = new GsonBuilder().serializeNulls().create();

    public static class AgentBank {
        public int BKID;
        public String BKNM, bankId, ACNO, IFSC;
        public double balance;
    }

    /** A member's AEPS side: tfas 0 done, 1 registration pending, 2 authentication pending. */
    public static class Agent {
        public String memberId, aadhaar, mobile, pan, rights;
        public int tfas;
        public double aepsBalance;
        public List<AgentBank> banks = new ArrayList<>();
    }

    public static class Entry {
        public String date, narration;
        public double amount;
    }

    /** A bank account reached by Aadhaar number and bank IIN. */
    public static class Customer {
        public String uid, name, mobile;
        public long iin;
        public double balance;
        public List<Entry> statement = new ArrayList<>();
    }

    public static class Session {
        public String id, key, token, memberId, did;
        public boolean open = true;
    }

    public static class Otp {
        public String txnId, refId, uidaiTxnId, uid;
        public long iin;
        public int amount;
        public boolean used;
    }

    /** An AEPS transaction: Method 2 cash withdrawal, 3 balance, 4 mini statement, 5 Aadhaar pay. */
    public static class Txn {
        public String TRNID, memberId, method, type, uid, mobile, bank, rrn, bankRef, kyc, date, status = "Success";
        public long iin;
        public double amount, ccf, balance;
    }

    public static class Settlement {
        public String id, memberId, mode, date;
        public int BKID;
        public double amount, charge;
    }

    /** A bill, wallet, UPI or credit-card payment of the part's other screens; row as reports show it. */
    public static class Payment {
        public String kind, memberId, date;
        public boolean ou;
        public JsonObject row;
    }

    public static class Data {
        public int otpLimit;
        public Map<String, Double> settlementCharges;
        public List<Agent> agents;
        public JsonArray banks, selfBanks, news, serviceTypes, otherServiceTypes, cardIssuers;
        public Map<String, JsonArray> services;
        public String logo;
        public List<Customer> customers;
        public List<Session> sessions = new ArrayList<>();
        public List<Otp> otps = new ArrayList<>();
        public List<Txn> txns = new ArrayList<>();
        public List<Settlement> settlements = new ArrayList<>();
        public List<Payment> payments = new ArrayList<>();

        public Agent agent(String memberId) {
            for (Agent a : agents) {
                if (a.memberId.equals(memberId)) {
                    return a;
                }
            }
            return null;
        }
    }

    /** Handles a part's SOAP call for the session's member. */
    private interface NpAction {
        JsonObject answer(Call c, Session s, Agent a);
    }

    private static Data data;

    /** The AEPS data the server answers from and records into (replaced by each reset). */
    public static synchronized Data data() {
        return data;
    }

    @Override
    public void reset() {
        Data d = GSON.fromJson(Backend.seed("seed-aeps.json"), Data.class);
        synchronized (AepsActions.class) {
            data = d;
        }
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("NWLA_GetAccessKey", c -> {
            Store.Member m = c.member();
            boolean loggedIn = false;
            for (Store.Login l : Backend.store().logins) {
                loggedIn |= l.memberId.equals(m.memberId) && !l.loggedOut;
            }
            if (!loggedIn) {
                return Reply.fail("1", "Please login again");
            }
            if (data.agent(m.memberId) == null) {
                return Reply.fail("1", "AEPS service is not activated for your account");
            }
            for (Session s : data.sessions) {
                s.open &= !s.memberId.equals(m.memberId);
            }
            Session s = new Session();
            s.id = "NPS" + Backend.store().newId();
            s.key = UUID.randomUUID().toString().replace("-", "");
            s.token = UUID.randomUUID().toString().replace("-", "");
            s.memberId = m.memberId;
            s.did = c.get("DID");
            data.sessions.add(s);
            return Reply.ok("Access key generated").put("SESSIONID", s.id).put("ACCESSKEY", s.key).put("ACCESSTO", s.token);
        });

        np(r, "NPWA_GetAppMenu", (c, s, a) -> ok("Menu rights").put("MRIGHTS", a.rights).o);
        np(r, "NPWA_GetNewsList", (c, s, a) -> list(data.news));
        np(r, "NPWA_SessionClose", (c, s, a) -> {
            s.open = false;
            return ok("Session closed").o;
        });
        np(r, "NPWA_AEPSAgent2FAStatus", (c, s, a) ->
                ok(a.tfas == 0 ? "Agent 2FA done" : a.tfas == 1 ? "Agent 2FA registration is pending" : "Agent 2FA authentication is pending")
                        .put("TFAS", a.tfas).put("AANO", a.aadhaar).put("AMNO", a.mobile).o);
        np(r, "NPWA_GetAgentBankList", (c, s, a) -> {
            JsonArray rows = new JsonArray();
            for (AgentBank b : a.banks) {
                rows.add(CoreActions.row("BKID", b.BKID, "BKNM", b.BKNM));
            }
            return list(rows);
        });
        np(r, "NPWA_GetServiceTypeList", (c, s, a) -> list("1".equals(c.get("OU")) ? data.otherServiceTypes : data.serviceTypes));
        np(r, "NPWA_GetServiceList", (c, s, a) -> list(data.services.getOrDefault(c.get("SERTYPE"), new JsonArray())));
        np(r, "NPWA_GetServiceLogo", (c, s, a) -> {
            service(c.get("SID"));
            JsonObject logo = new JsonObject();
            logo.addProperty("LOGO", data.logo);
            return ok(logo).o;
        });
        np(r, "NPWA_AEPSTrnRecData", (c, s, a) -> {
            for (Txn t : data.txns) {
                if (t.TRNID.equals(c.get("TID")) && t.memberId.equals(a.memberId)) {
                    return ok(CoreActions.row("FRNM", Backend.store().memberById(a.memberId).firm, "TRNID", t.TRNID,
                            "ARNO", t.rrn, "TRNTYP", t.type, "TRNDATE", t.date, "BKNM", t.bank, "CMOBNO", t.mobile,
                            "UIDVID", "XXXXXXXX" + t.uid.substring(t.uid.length() - 4), "BRNO", t.bankRef, "STATUS", t.status,
                            "AMT", Store.money(t.amount), "CCF", Store.money(t.ccf), "ABL", Store.money(t.balance))).o;
                }
            }
            throw new Reply.Fail("1", "Transaction " + c.get("TID") + " not found");
        });
        np(r, "NPWA_BillPayment", (c, s, a) -> {
            JsonObject op = service(c.get("SERID"));
            String customerNo = c.required("CANO");
            Payment p = pay(c, a, "BILL", "Bill of " + op.get("SERNM").getAsString() + " " + customerNo);
            p.ou = op.has("ou");
            p.row.addProperty("SERNM", op.get("SERNM").getAsString());
            p.row.addProperty("CANO", customerNo);
            return ok("Bill of Rs. " + p.row.get("AMT").getAsString() + " paid, Trn No. " + p.row.get("TRNID").getAsString()).o;
        });
        np(r, "NPWA_WalletAddMoney", (c, s, a) -> {
            Payment p = pay(c, a, "WALLET", "Wallet top-up " + c.get("CMOBNO"));
            return ok("Rs. " + p.row.get("AMT").getAsString() + " added to wallet " + c.get("CMOBNO")).o;
        });
        np(r, "NPWA_IPCCBillPayment", (c, s, a) -> {
            String card = c.get("CCN").trim();
            JsonObject issuer = null;
            for (JsonElement e : data.cardIssuers) {
                issuer = card.matches("\\d{16}") && card.startsWith(e.getAsJsonObject().get("prefix").getAsString()) ? e.getAsJsonObject() : issuer;
            }
            if (issuer == null) {
                throw new Reply.Fail("1", "Card " + card + " is not supported");
            }
            Payment p = pay(c, a, "CC", "Credit card bill " + card.substring(12));
            p.row.addProperty("CCN", card.substring(0, 4) + "XXXXXXXX" + card.substring(12));
            p.row.addProperty("IFSC", issuer.get("IFSC").getAsString());
            p.row.addProperty("BRNO", "UTR" + Backend.store().newPin(7));
            p.row.addProperty("BKNM", issuer.get("BKNM").getAsString());
            p.row.addProperty("STATUSMSG", "Bill paid");
            return ok("Credit card bill of Rs. " + p.row.get("AMT").getAsString() + " paid").o;
        });
        np(r, "NPWA_PaytmUPICollect", (c, s, a) -> {
            String vpa = c.get("VPA").trim();
            if (!vpa.matches("[\\w.-]+@[\\w]+")) {
                throw new Reply.Fail("1", "Invalid UPI id " + vpa);
            }
            Payment p = record(c, a, "UPI", "Pending");
            p.row.addProperty("VPA", vpa);
            return ok("Collect request of Rs. " + p.row.get("AMT").getAsString() + " sent to " + vpa).o;
        });
        np(r, "NPWA_UtilityTransactionRep", (c, s, a) -> report(c, a, "BILL", "1".equals(c.get("OU")), null));
        np(r, "NPWA_WalletTransactionRep", (c, s, a) -> report(c, a, "WALLET", false, null));
        np(r, "NPWA_IPCCBPTransactionRep", (c, s, a) -> report(c, a, "CC", false, c.get("ST")));
        np(r, "NPWA_AgentKYCUpdate", (c, s, a) -> {
            String pan = c.get("PAN").trim();
            if (!c.get("AANO").trim().matches("\\d{12}") || !pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
                throw new Reply.Fail("1", "Invalid Aadhaar number or PAN");
            }
            a.aadhaar = c.get("AANO").trim();
            a.pan = pan;
            return ok("KYC details updated").o;
        });

        r.path("AEPS1Service.ashx", c -> {
            JsonElement out;
            try {
                out = ashx(c);
            } catch (Reply.Fail f) {
                out = result(null, f.getMessage());
            }
            return Reply.text("application/json; charset=utf-8", NULLS.toJson(out));
        });
    }

    /** Registers a part's SOAP action, answered for the header's open session and its agent. */
    private static void np(Backend.Routes r, String action, NpAction h) {
        r.action(action, c -> {
            JsonObject o;
            try {
                Session s = session(c.headerUser.trim(), c.headerPassword.trim());
                o = h.answer(c, s, data.agent(s.memberId));
            } catch (Reply.Fail f) {
                o = new JsonObject();
                o.addProperty("STCODE", Integer.parseInt(f.code));
                o.addProperty("STMSG", f.getMessage());
            }
            return Reply.text("application/soap+xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                    + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\"><soap:Body><" + c.action
                    + "Response xmlns=\"http://tempuri.org/\"><" + c.action + "Result>" + GSON.toJson(o) + "</" + c.action
                    + "Result></" + c.action + "Response></soap:Body></soap:Envelope>");
        });
    }

    private static Session session(String id, String key) {
        for (Session s : data.sessions) {
            if (s.id.equals(id) && s.key.equals(key)) {
                if (!s.open) {
                    throw new Reply.Fail("1", "Session expired, please open the service again");
                }
                return s;
            }
        }
        throw new Reply.Fail("1", "Invalid session");
    }

    private static JsonElement ashx(Call c) {
        String method = c.params.getOrDefault("Method", "").trim();
        if (method.equals("1")) {
            return data.banks;
        }
        if (method.equals("101")) {
            return data.selfBanks;
        }
        JsonObject d = cData(c);
        Session s = session(text(d, "SSNID"), text(d, "ASKEY"));
        Agent a = data.agent(s.memberId);
        if (!method.equals(text(d, "Method"))) {
            throw new Reply.Fail("1", "Method does not match the request");
        }
        switch (method) {
            case "19":
                return otp(d);
            case "2":
            case "3":
            case "4":
            case "5":
                return transaction(d, a, method);
            case "10":
            case "11":
                return twoFactor(d, a, method);
            case "7":
                return addBank(d, a);
            case "8":
            case "9":
                return settle(d, a, method);
            default:
                throw new Reply.Fail("1", "Unknown method " + method);
        }
    }

    private static JsonObject otp(JsonObject d) {
        Customer cu = customer(d);
        int amount = (int) number(d, "AMT");
        if (amount <= 0) {
            throw new Reply.Fail("1", "Invalid amount");
        }
        Otp o = new Otp();
        o.txnId = "OTX" + Backend.store().newId();
        o.refId = "OREF" + Backend.store().newPin(6);
        o.uidaiTxnId = "UKC:" + Backend.store().newPin(10);
        o.uid = cu.uid;
        o.iin = cu.iin;
        o.amount = amount;
        data.otps.add(o);
        Backend.store().sms(cu.mobile, "OTP " + Backend.store().newPin(6) + " for your AEPS transaction of Rs. " + amount);
        JsonObject out = result("OTP sent to the customer's registered mobile number", null);
        out.addProperty("TrnID", o.txnId);
        out.addProperty("TxnID", o.txnId);
        out.addProperty("UTRNO", o.refId);
        out.addProperty("CTRNO", "");
        out.addProperty("UIDAITxnID", o.uidaiTxnId);
        return out;
    }

    private static JsonObject transaction(JsonObject d, Agent a, String method) {
        if (a.tfas != 0) {
            throw new Reply.Fail("1", "Agent 2FA authentication is pending");
        }
        captured(d);
        Customer cu = customer(d);
        Txn t = new Txn();
        t.TRNID = "AE" + Backend.store().newId();
        t.memberId = a.memberId;
        t.method = method;
        t.type = method.equals("2") ? "Cash Withdrawal" : method.equals("3") ? "Balance Enquiry" : method.equals("4") ? "Mini Statement" : "Aadhaar Pay";
        t.uid = cu.uid;
        t.mobile = text(d, "CNO");
        t.iin = cu.iin;
        t.bank = text(d, "BNM");
        t.kyc = text(d, "KYCTYP");
        t.rrn = Backend.store().newPin(12);
        t.bankRef = "BR" + Backend.store().newPin(8);
        t.date = Store.now();
        if (method.equals("2") || method.equals("5")) {
            int amount = (int) number(d, "AMT");
            if (amount <= 0) {
                throw new Reply.Fail("1", "Invalid amount");
            }
            if (amount > data.otpLimit) {
                Otp used = null;
                for (Otp o : data.otps) {
                    used = !o.used && o.txnId.equals(text(d, "OTPTxnID")) && o.uidaiTxnId.equals(text(d, "UIDAITxnID"))
                            && o.uid.equals(cu.uid) && o.iin == cu.iin && o.amount == amount ? o : used;
                }
                if (used == null) {
                    throw new Reply.Fail("1", "OTP verification is required above Rs. " + data.otpLimit);
                }
                used.used = true;
            }
            if (cu.balance < amount) {
                throw new Reply.Fail("1", "Insufficient balance in the customer's account");
            }
            t.amount = amount;
            cu.balance -= amount;
            a.aepsBalance += amount;
            Entry e = new Entry();
            e.date = Store.today();
            e.narration = t.type + " " + t.TRNID;
            e.amount = -amount;
            cu.statement.add(e);
        }
        t.balance = cu.balance;
        data.txns.add(t);
        if (method.equals("4")) {
            StringBuilder html = new StringBuilder("<table><tr><th>Date</th><th>Narration</th><th>Amount</th></tr>");
            for (int i = Math.max(0, cu.statement.size() - 5); i < cu.statement.size(); i++) {
                Entry e = cu.statement.get(i);
                html.append("<tr><td>").append(e.date).append("</td><td>").append(e.narration).append("</td><td>")
                        .append(Store.money(Math.abs(e.amount))).append(e.amount < 0 ? " Dr" : " Cr").append("</td></tr>");
            }
            html.append("</table><p>Available balance: Rs. ").append(Store.money(cu.balance)).append("</p>");
            return withTrnId(result(html.toString(), null), t);
        }
        String msg = method.equals("3") ? "Balance enquiry successful. Available balance Rs. " + Store.money(cu.balance)
                : t.type + " of Rs. " + Store.money(t.amount) + " successful";
        return withTrnId(result(msg, null), t);
    }

    private static JsonObject withTrnId(JsonObject o, Txn t) {
        o.addProperty("TrnID", t.TRNID);
        return o;
    }

    private static JsonObject twoFactor(JsonObject d, Agent a, String method) {
        captured(d);
        if (!a.aadhaar.equals(text(d, "UID")) || !a.mobile.equals(text(d, "CNO"))) {
            throw new Reply.Fail("1", "Aadhaar or mobile number is not the agent's");
        }
        if (method.equals("10")) {
            if (a.tfas != 1) {
                throw new Reply.Fail("1", "Agent 2FA registration is already done");
            }
            a.tfas = 2;
            return result("Agent 2FA registration successful", null);
        }
        if (a.tfas == 1) {
            throw new Reply.Fail("1", "Agent 2FA registration is pending");
        }
        a.tfas = 0;
        return result("Agent 2FA authentication successful", null);
    }

    private static JsonObject addBank(JsonObject d, Agent a) {
        String bankName = null;
        for (JsonElement e : data.selfBanks) {
            bankName = e.getAsJsonObject().get("BankID").getAsString().equals(text(d, "BKID")) ? e.getAsJsonObject().get("BankName").getAsString() : bankName;
        }
        String acno = text(d, "ACNO").trim(), ifsc = text(d, "IFSC").trim().toUpperCase(Locale.ROOT);
        if (bankName == null || !acno.matches("\\d{9,18}") || !ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            throw new Reply.Fail("1", "Invalid bank, account number or IFSC code");
        }
        int next = 1;
        for (AgentBank b : a.banks) {
            if (b.ACNO.equals(acno)) {
                throw new Reply.Fail("1", "Account " + acno + " is already added");
            }
            next = Math.max(next, b.BKID + 1);
        }
        AgentBank b = new AgentBank();
        b.BKID = next;
        b.bankId = text(d, "BKID");
        b.BKNM = bankName + " - " + acno;
        b.ACNO = acno;
        b.IFSC = ifsc;
        a.banks.add(b);
        return result("Bank account " + acno + " added", null);
    }

    private static JsonObject settle(JsonObject d, Agent a, String method) {
        AgentBank bank = null;
        for (AgentBank b : a.banks) {
            bank = b.BKID == (int) number(d, "BKID") ? b : bank;
        }
        Double charge = data.settlementCharges.get(text(d, "TRMD"));
        double amount = number(d, "SAMT");
        if (bank == null || charge == null || amount <= 0) {
            throw new Reply.Fail("1", "Invalid bank, amount or payment mode");
        }
        if (amount + charge > a.aepsBalance) {
            throw new Reply.Fail("1", "Insufficient AEPS balance");
        }
        if (method.equals("8")) {
            return result(Store.money(charge), null);
        }
        a.aepsBalance = Math.round((a.aepsBalance - amount - charge) * 100) / 100.0;
        bank.balance += amount;
        Settlement s = new Settlement();
        s.id = "ST" + Backend.store().newId();
        s.memberId = a.memberId;
        s.mode = text(d, "TRMD");
        s.BKID = bank.BKID;
        s.amount = amount;
        s.charge = charge;
        s.date = Store.now();
        data.settlements.add(s);
        return result("Rs. " + Store.money(amount) + " settled to " + bank.BKNM + " by " + s.mode, null);
    }

    /** The capture the RD service returned (RDCI, HTML-escaped PID XML) must be a PidData with Resp errCode 0. */
    private static void captured(JsonObject d) {
        String pid = text(d, "RDCI").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&amp;", "&");
        if (!pid.contains("<PidData") || !pid.toLowerCase(Locale.ROOT).replace(" ", "").contains("errcode=\"0\"")) {
            throw new Reply.Fail("1", "Biometric capture failed, please capture again");
        }
    }

    private static Customer customer(JsonObject d) {
        for (Customer cu : data.customers) {
            if (cu.uid.equals(text(d, "UID")) && cu.iin == (long) number(d, "BIN")) {
                return cu;
            }
        }
        throw new Reply.Fail("1", "No account linked to this Aadhaar number in " + text(d, "BNM"));
    }

    /** CData: a form field (whatever the content type says), else the raw body, else the query's value. */
    private static JsonObject cData(Call c) {
        String raw;
        if (c.body.startsWith("CData=")) {
            raw = URLDecoder.decode(c.body.substring(6), StandardCharsets.UTF_8);
        } else if (!c.body.isBlank()) {
            raw = c.body;
        } else {
            raw = c.params.getOrDefault("CData", "").replace(' ', '+');
        }
        try {
            return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(raw.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Reply.Fail("1", "Invalid request data");
        }
    }

    private static JsonObject result(String success, String error) {
        JsonObject o = new JsonObject();
        o.add("Success", success == null ? JsonNull.INSTANCE : GSON.toJsonTree(success));
        o.add("Error", error == null ? JsonNull.INSTANCE : GSON.toJsonTree(error));
        return o;
    }

    private static String text(JsonObject d, String key) {
        return d.has(key) && !d.get(key).isJsonNull() ? d.get(key).getAsString() : "";
    }

    private static double number(JsonObject d, String key) {
        try {
            return Double.parseDouble(text(d, key).trim());
        } catch (NumberFormatException e) {
            throw new Reply.Fail("1", "Invalid " + key);
        }
    }

    /** An operator of the service lists (other-utility ones marked "ou"), or a failure. */
    private static JsonObject service(String id) {
        for (Map.Entry<String, JsonArray> e : data.services.entrySet()) {
            for (JsonElement s : e.getValue()) {
                if (s.getAsJsonObject().get("SERID").getAsString().equals(id.trim())) {
                    JsonObject o = s.getAsJsonObject().deepCopy();
                    for (JsonElement t : data.otherServiceTypes) {
                        if (t.getAsJsonObject().get("SERTYPEID").getAsString().equals(e.getKey())) {
                            o.addProperty("ou", true);
                        }
                    }
                    return o;
                }
            }
        }
        throw new Reply.Fail("1", "Invalid operator " + id);
    }

    /** Records a payment of the amount in AMT for the mobile in CMOBNO, debiting the member's main wallet. */
    private static Payment pay(Call c, Agent a, String kind, String particulars) {
        if (!c.get("CMOBNO").trim().matches("\\d{10}")) {
            throw new Reply.Fail("1", "Invalid mobile number");
        }
        Payment p = record(c, a, kind, "Success");
        Backend.store().move(Backend.store().memberById(a.memberId), 1, -c.amount("AMT"), particulars + " Trn No. " + p.row.get("TRNID").getAsString());
        return p;
    }

    private static Payment record(Call c, Agent a, String kind, String status) {
        if (c.amount("AMT") <= 0) {
            throw new Reply.Fail("1", "Invalid amount");
        }
        Payment p = new Payment();
        p.kind = kind;
        p.memberId = a.memberId;
        p.date = Store.now();
        p.row = CoreActions.row("TRNID", "NP" + Backend.store().newId(), "TRNDATE", p.date, "CMOBNO", c.get("CMOBNO").trim(),
                "AMT", Store.money(c.amount("AMT")), "STATUS", status);
        data.payments.add(p);
        return p;
    }

    /** The member's payments of a kind between FDT and TDT (d/M/yyyy), optionally of a status (A all, S, P, F). */
    private static JsonObject report(Call c, Agent a, String kind, boolean ou, String status) {
        JsonArray rows = new JsonArray();
        for (Payment p : data.payments) {
            if (p.kind.equals(kind) && p.memberId.equals(a.memberId) && p.ou == ou && Store.within(p.date, c.get("FDT"), c.get("TDT"))
                    && (status == null || status.equals("A") || p.row.get("STATUS").getAsString().startsWith(status))
                    && (c.get("CMOBNO").trim().isEmpty() || p.row.get("CMOBNO").getAsString().equals(c.get("CMOBNO").trim()))) {
                rows.add(p.row);
            }
        }
        return list(rows);
    }

    private static JsonObject list(JsonArray rows) {
        if (rows.size() == 0) {
            throw new Reply.Fail("1", "No record found");
        }
        return ok(rows).o;
    }

    private static Out ok(Object stmsg) {
        Out out = new Out();
        out.o.addProperty("STCODE", 0);
        out.o.add("STMSG", GSON.toJsonTree(stmsg));
        return out;
    }

    /** A reply being built: {@code ok(..).put(..).o}. */
    private static final class Out {
        final JsonObject o = new JsonObject();

        Out put(String key, Object value) {
            o.add(key, GSON.toJsonTree(value));
            return this;
        }
    }
}
