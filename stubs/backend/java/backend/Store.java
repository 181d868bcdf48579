package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * The stand-in's data: loaded from seed.json (field names as in the file) at each reset, changed
 * by the handlers, read by tests ({@code Backend.store().member("9000000001").balance},
 * {@code .transactions}, {@code .outbox}, {@code .calls}). Fields are public for that.
 */
public class Store {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    private static final DateTimeFormatter REQUEST_DAY = DateTimeFormatter.ofPattern("d/M/yyyy");

    public static class Member {
        public String userId, password, smsPin, mobile, memberId, memberCode, parentId;
        public String firstName, lastName, firm, email, address, city, pincode, birthDate, pattern;
        public String aadharNo = "", panNo = "", rights = "", deviceToken = "", otp = "";
        public int memberType, stateId;
        public double commission, balance, dmrBalance, outstanding, dmrOutstanding;
        /** Login from a device not yet verified asks for an OTP (sent to {@link #outbox}). */
        public boolean otpLogin;

        public String name() {
            return firstName + " " + lastName;
        }
    }

    public static class Company {
        public String memberId, firm, name, mobile;
    }

    /** A recharge / bill payment / transfer the member made. status: Success, Pending, Failed, Hold, Refunded. */
    public static class Txn {
        public String trnNo, memberId, serviceId, customerNo, status, statusMsg, operatorRef = "", date;
        public double amount, discount;
    }

    /** A balance movement; wallet 1 main, 2 DMR. */
    public static class Ledger {
        public String memberId, date, particulars;
        public int wallet;
        public double credit, debit, balance;
    }

    public static class Complaint {
        public String id, memberId, date, type, message, status = "PENDING", reply = "";
    }

    /** A top-up from {@code byId} to {@code memberId}. status: 0 pending request, 1 done, 9 rejected. */
    public static class Topup {
        public String orderId, memberId, byId, payMode = "", bankId = "", refNo = "", remarks = "", date,
                status, topupDate = "", actionRemarks = "", fileName = "", fileType = "", fileData = "";
        public int wallet = 1;
        public double amount, topupAmount;
    }

    /** A message the server sent by SMS (passwords, OTPs). */
    public static class Sms {
        public String mobile, text;
    }

    public static class Login {
        public String logId, memberId, model, os, version, lat, lon, date;
        public boolean loggedOut;
    }

    public int minVersion;
    /** The account-independent fields of the login reply (customer care, versions, flags). */
    public JsonObject settings = new JsonObject();
    public Company company;
    public List<Member> members = new ArrayList<>();
    /**
     * Rows as the app gets them: services (operators), states, news, notifications, banks.
     * SERVICETYPE (the app's *serviceid / *serid strings): 1 prepaid, 2 DTH, 3 postpaid,
     * 4 electricity, 5 landline, 6 gas, 7 water, 8 insurance, 9 FASTag, 10 EMI, 11 piped gas,
     * 12 broadband, 13 credit card, 14 municipal services, 15 entertainment, 16 internet,
     * 17 cable TV, 18 housing society, 19 municipal tax, 20 hospital, 21 LPG, 22 subscription,
     * 23 loan repayment, 24 education fees, 25 other services.
     */
    public JsonArray services = new JsonArray(), states = new JsonArray(), news = new JsonArray(),
            notifications = new JsonArray(), companyBanks = new JsonArray(), paymentModes = new JsonArray();
    public List<Txn> transactions = new ArrayList<>();
    public List<Complaint> complaints = new ArrayList<>();
    public List<Topup> topups = new ArrayList<>();
    public List<Ledger> ledger = new ArrayList<>();
    public List<Sms> outbox = new ArrayList<>();
    public List<Login> logins = new ArrayList<>();
    /** Members waiting for a call back (click to call). */
    public List<String> callBacks = new ArrayList<>();
    /** Every call answered, in order. */
    public transient List<Call> calls = new ArrayList<>();
    private transient int lastId = 9000;
    private final transient Random random = new Random();

    static Store load(JsonObject seed) {
        return new Gson().fromJson(seed, Store.class);
    }

    public Member member(String userId) {
        for (Member m : members) {
            if (m.userId.equals(userId)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByMobile(String mobile) {
        for (Member m : members) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    public Member memberById(String memberId) {
        for (Member m : members) {
            if (m.memberId.equals(memberId)) {
                return m;
            }
        }
        return null;
    }

    public Member memberByCode(String memberCode) {
        for (Member m : members) {
            if (m.memberCode.equalsIgnoreCase(memberCode)) {
                return m;
            }
        }
        return null;
    }

    public List<Member> children(Member parent) {
        List<Member> list = new ArrayList<>();
        for (Member m : members) {
            if (parent.memberId.equals(m.parentId)) {
                list.add(m);
            }
        }
        return list;
    }

    /** The operator row with this SERVICEID or SMSCODE, or null. */
    public JsonObject service(String idOrSmsCode) {
        for (JsonElement e : services) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("SERVICEID").getAsString().equals(idOrSmsCode) || s.get("SMSCODE").getAsString().equalsIgnoreCase(idOrSmsCode)) {
                return s;
            }
        }
        return null;
    }

    public String newId() {
        return String.valueOf(++lastId);
    }

    public String newPin(int digits) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    public void sms(String mobile, String text) {
        Sms s = new Sms();
        s.mobile = mobile;
        s.text = text;
        outbox.add(s);
    }

    /** Changes a wallet (1 main, 2 DMR) by amount (negative = debit) and records the ledger row. */
    public void move(Member m, int wallet, double amount, String particulars) {
        double balance = wallet == 2 ? m.dmrBalance : m.balance;
        if (amount < 0 && balance + amount < 0) {
            throw new Reply.Fail("1", "Insufficient balance");
        }
        balance = Math.round((balance + amount) * 100) / 100.0;
        if (wallet == 2) {
            m.dmrBalance = balance;
        } else {
            m.balance = balance;
        }
        Ledger l = new Ledger();
        l.memberId = m.memberId;
        l.date = now();
        l.particulars = particulars;
        l.wallet = wallet;
        l.credit = Math.max(amount, 0);
        l.debit = Math.max(-amount, 0);
        l.balance = balance;
        ledger.add(l);
    }

    /**
     * Records a transaction of the member on a service; unless it failed, debits the main wallet
     * by amount less the member's commission.
     */
    public Txn addTransaction(Member m, String serviceId, String customerNo, double amount, String status, String statusMsg) {
        Txn t = new Txn();
        t.trnNo = newId();
        t.memberId = m.memberId;
        t.serviceId = serviceId;
        t.customerNo = customerNo;
        t.amount = amount;
        t.status = status;
        t.statusMsg = statusMsg;
        t.date = now();
        t.discount = Math.round(amount * m.commission) / 100.0;
        if (!"Failed".equalsIgnoreCase(status)) {
            move(m, 1, -(amount - t.discount), "Trn No. " + t.trnNo + " " + customerNo);
        }
        transactions.add(t);
        return t;
    }

    /** "main|dmr", as the app's wallet header reads BAL / BALANCE. */
    public static String balanceText(Member m) {
        return money(m.balance) + "|" + money(m.dmrBalance);
    }

    public static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    public static String now() {
        return LocalDateTime.now().format(TIME);
    }

    public static String today() {
        return LocalDate.now().format(DAY);
    }

    /** Whether a stored date ("dd/MM/yyyy[ HH:mm:ss]") lies within request dates (d/M/yyyy; blank = open). */
    public static boolean within(String date, String from, String to) {
        LocalDate d = LocalDate.parse(date.substring(0, 10), DAY);
        return (from.isBlank() || !d.isBefore(LocalDate.parse(from.trim(), REQUEST_DAY)))
                && (to.isBlank() || !d.isAfter(LocalDate.parse(to.trim(), REQUEST_DAY)));
    }
}
