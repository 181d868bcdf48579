package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static backend.CoreActions.row;

/**
 * The money-transfer server (com.solritra) for its three channels: EKO (EKO_ actions on
 * Service.asmx), NPP (NPP_) and PayU (PYU_), the last two on DMRService.asmx with the same
 * REQTYPEs, so every call is answered by its action. Senders are found or enrolled (an NPP sender
 * after an Aadhaar eKYC with the fingerprint's PID block) and verified by OTP; beneficiaries are
 * added (NPP and PayU confirm by OTP) and deleted by OTP; bank accounts the seed's banks know are
 * verified for the verify charge; the charge of an amount by mode comes from the seed's slabs; a
 * transfer debits the member's DMR wallet by amount and charge and is recorded; the report, the
 * status inquiry and (EKO) the refund of a failed transfer, on the sender's OTP, read them back.
 * OTPs go to the store's outbox, addressed to the sender's mobile. EKO names a beneficiary by its
 * RID where the others send RNO. Data: seed-mt.json, transfer dates in days from today; tests read
 * what was recorded through {@link #data()}.
 */
public class MoneyTransferActions implements Part {
    public static final String EKO = "EKO", NPP = "NPP", PAYU = "PYU";
    private static final Pattern PID_RESP = Pattern.compile("<Resp\\b[^>]*\\berrCode=\"([^\"]*)\"");

    /** verify 0: the bank can't verify accounts. */
    public static class Bank {
        public int id, verify;
        public String name, ifsc;
    }

    /** An account the banks hold: verifying it gives its holder's name. */
    public static class Account {
        public int bankId;
        public String acno, ifsc, holder;
    }

    /** The charge of an amount up to upTo (the lowest slab that fits) by IMPS or NEFT. */
    public static class Slab {
        public String mode;
        public double upTo, charge;
    }

    /** active false: added, waiting for its OTP. */
    public static class Recipient {
        public String rno, rid, name, mobile, acno, ifsc;
        public int bankId;
        public boolean verified, active = true;
    }

    public static class Sender {
        public String provider, mobile, name, address = "", pincode = "", city = "", state = "", logId = "";
        public boolean verified;
        public double used;
        public List<Recipient> recipients = new ArrayList<>();
        /** Accounts verified for this sender: beneficiaries added on them are verified. */
        public List<String> verifiedAccounts = new ArrayList<>();
    }

    /** status Success, Failed or Refunded. */
    public static class Transfer {
        public String provider, trnId, memberId, senderMobile, senderName, recipientName, recipientMobile, bankName, acno,
                mode, status, date, utr = "", remark = "";
        public double amount, fee;
        Integer day;
    }

    public static class Data {
        /** A sender's monthly limit and the charge of an account verification. */
        public double limit, verifyCharge;
        public List<Bank> banks;
        public List<Account> accounts;
        public List<Slab> slabs;
        public List<Sender> senders;
        public List<Transfer> transfers;
        /** Mobiles that passed the NPP eKYC, with their Aadhaar number. */
        public Map<String, String> ekyc = new HashMap<>();
        /** OTPs sent and not used yet, by channel and purpose. */
        public Map<String, String> otps = new HashMap<>();
    }

    private static Data data;

    /** The money-transfer data the server answers from and records into (replaced by each reset). */
    public static synchronized Data data() {
        return data;
    }

    @Override
    public void reset() {
        Data d = new Gson().fromJson(Backend.seed("seed-mt.json"), Data.class);
        for (Transfer t : d.transfers) {
            t.date = LocalDateTime.now().plusDays(t.day).format(Store.TIME);
        }
        synchronized (MoneyTransferActions.class) {
            data = d;
        }
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("EKO_CustomerLogin", c -> login(c, EKO));
        r.action("EKO_ResendCOTP", c -> resendSenderOtp(c, EKO));
        r.action("EKO_SubmitCOTP", c -> verifySender(c, EKO));
        r.action("EKO_CustomerEnroll", c -> enroll(c, EKO));
        r.action("EKO_GetBankList", c -> banks(c, EKO));
        r.action("EKO_VerifyRecipient", c -> verifyAccount(c, EKO));
        r.action("EKO_AddRecipient", c -> addRecipient(c, EKO));
        r.action("EKO_DeleteRecipient", c -> deleteRecipient(c, EKO));
        r.action("EKO_SubmitDROTP", c -> confirmDelete(c, EKO));
        r.action("EKO_ResendDROTP", c -> resendDeleteOtp(c, EKO));
        r.action("EKO_GetTransactionCharge", c -> charge(c, EKO));
        r.action("EKO_TransactionRequest", c -> transfer(c, EKO));
        r.action("EKO_TransactionInquiry", c -> inquiry(c, EKO));
        r.action("EKO_TransactionReport", c -> report(c, EKO));
        r.action("EKO_ResendRefundOTP", this::refundOtp);
        r.action("EKO_TransactionRefund", this::refund);
        for (String p : new String[]{NPP, PAYU}) {
            r.action(p + "_CustomerLogin", c -> login(c, p));
            r.action(p + "_ResendCOTP", c -> resendSenderOtp(c, p));
            r.action(p + "_VerifyCustomer", c -> verifySender(c, p));
            r.action(p + "_CustomerEnroll", c -> enroll(c, p));
            r.action(p + "_GetBankList", c -> banks(c, p));
            r.action(p + "_VerifyBeneficiary", c -> verifyAccount(c, p));
            r.action(p + "_AddBeneficiary", c -> addRecipient(c, p));
            r.action(p + "_SubmitABOTP", c -> confirmAdd(c, p));
            r.action(p + "_ResendROTP", c -> resendAddOtp(c, p));
            r.action(p + "_DeleteBeneficiary", c -> deleteRecipient(c, p));
            r.action(p + "_SubmitDBOTP", c -> confirmDelete(c, p));
            r.action(p + "_ResendDBOTP", c -> resendDeleteOtp(c, p));
            r.action(p + "_GetTransactionCharge", c -> charge(c, p));
            r.action(p + "_TransactionRequest", c -> transfer(c, p));
        }
        r.action("NTD_ResendCOTP", c -> resendSenderOtp(c, NPP));
        r.action("NPP_CustomerEKYC", this::ekyc);
        r.action("NPP_GenerateOTP", c -> {
            c.member();
            Sender s = verifiedSender(NPP, c.get("CUSTOMERNO"));
            return Reply.ok("OTP sent to " + s.mobile).put("OTPREF", transferOtp(s));
        });
        r.action("PYU_TransactionInquiry", c -> inquiry(c, PAYU));
        r.action("PYU_TransactionReport", c -> report(c, PAYU));
    }

    // --- senders

    private Reply login(Call c, String p) {
        c.member();
        String mobile = c.get("CM").trim();
        Sender s = sender(p, mobile);
        if (s == null && NPP.equals(p) && !data.ekyc.containsKey(mobile)) {
            return Reply.fail("4", "Sender " + mobile + " is not registered. Complete the sender's Aadhaar eKYC first.");
        }
        if (s == null) {
            return Reply.fail("2", "Sender " + mobile + " is not registered. Kindly register the sender.");
        }
        String pending = "Sender verification pending. Enter the OTP sent to " + mobile;
        if (!s.verified && !EKO.equals(p)) {
            return Reply.fail("3", pending);
        }
        s.logId = "L" + store().newId();
        JsonObject st = row("CNO", data.senders.indexOf(s) + 1, "CMNO", s.mobile, "CNM", s.name,
                "LIMIT", Store.money(data.limit - s.used), "USED", Store.money(s.used), "CURR", "INR",
                "RVC", Store.money(data.verifyCharge), "LOGID", s.logId, "CST", s.verified ? 0 : 1,
                "CSTD", s.verified ? "Verified" : pending, "IMPS", 1, "NEFT", 1, "LOCATION", PAYU.equals(p) ? 0 : 1);
        st.add("RECP", recipients(s));
        return Reply.ok(st);
    }

    private Reply resendSenderOtp(Call c, String p) {
        c.member();
        Sender s = registered(p, c.get("CM"));
        if (s.verified) {
            return Reply.fail("1", "Sender " + s.mobile + " is already verified");
        }
        sendOtp(p, "sender|" + s.mobile, s.mobile, "to verify sender " + s.mobile);
        return Reply.ok("OTP sent to " + s.mobile);
    }

    private Reply verifySender(Call c, String p) {
        c.member();
        Sender s = registered(p, c.get("CM"));
        checkOtp(p, "sender|" + s.mobile, c.get("OTP"));
        s.verified = true;
        return Reply.ok("Sender " + s.mobile + " verified successfully");
    }

    private Reply enroll(Call c, String p) {
        c.member();
        boolean eko = EKO.equals(p);
        String mobile = (eko ? c.get("CM") : c.get("CUSTOMERNO")).trim();
        String name = eko ? c.get("CN").trim() : (c.get("FNAME").trim() + " " + c.get("LNAME").trim()).trim();
        if (!mobile.matches("\\d{10}") || name.isEmpty()) {
            return Reply.fail("1", "Sender mobile (10 digits) and name are required");
        }
        if (sender(p, mobile) != null) {
            return Reply.fail("1", "Sender " + mobile + " is already registered");
        }
        if (NPP.equals(p) && !data.ekyc.containsKey(mobile)) {
            return Reply.fail("1", "Complete the Aadhaar eKYC of " + mobile + " before registering");
        }
        Sender s = new Sender();
        s.provider = p;
        s.mobile = mobile;
        s.name = name;
        if (!eko) {
            s.address = String.join(", ", c.get("AD1").trim(), c.get("AD2").trim(), c.get("AD3").trim());
            s.pincode = c.get("PC").trim();
            s.city = c.get("CITY").trim();
            s.state = c.get("STATE").trim();
        }
        data.senders.add(s);
        if (eko) {
            return Reply.ok("Sender " + mobile + " registered successfully");
        }
        sendOtp(p, "sender|" + mobile, mobile, "to verify sender " + mobile);
        return Reply.ok("Sender " + mobile + " registered. OTP sent to " + mobile).put("OTPREQ", 1);
    }

    private Reply ekyc(Call c) {
        c.member();
        String mobile = c.get("CUSTOMERNO").trim();
        String aadhaar = c.get("ADRNO").trim();
        if (!mobile.matches("\\d{10}") || !aadhaar.matches("\\d{12}")) {
            return Reply.fail("1", "Invalid mobile or Aadhaar number");
        }
        checkPid(c.get("PID"));
        data.ekyc.put(mobile, aadhaar);
        return Reply.ok("eKYC of " + mobile + " done. Kindly register the sender.");
    }

    // --- banks and beneficiaries

    private Reply banks(Call c, String p) {
        c.member();
        JsonArray rows = new JsonArray();
        for (Bank b : data.banks) {
            rows.add(EKO.equals(p) ? row("BKID", b.id, "BKNM", b.name, "MIFSC", b.ifsc, "VERIFICATION", b.verify)
                    : row("BANKID", b.id, "BANKNAME", b.name, "MASTERIFSC", b.ifsc, "ACCVERIFY", b.verify));
        }
        return Reply.ok(rows);
    }

    private Reply verifyAccount(Call c, String p) {
        Store.Member m = c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Bank bank = bank(c.get("BKID"));
        if (bank.verify == 0) {
            return Reply.fail("1", "Account verification is not available for " + bank.name);
        }
        if (NPP.equals(p)) {
            checkOtp(p, "transfer|" + s.mobile + "|" + c.get("OTPREF").trim(), c.get("OTP"));
            checkPid(c.get("PID"));
        }
        Account account = null;
        for (Account a : data.accounts) {
            if (a.bankId == bank.id && a.acno.equals(c.get("ACNO").trim())) {
                account = a;
            }
        }
        if (account == null) {
            return Reply.fail("1", "Account " + c.get("ACNO").trim() + " not found at " + bank.name);
        }
        debit(m, data.verifyCharge, "Account verification " + account.acno + " for sender " + s.mobile);
        s.verifiedAccounts.add(account.acno);
        return Reply.ok("Account verified: " + account.holder + ". Rs. " + Store.money(data.verifyCharge) + " charged")
                .put("RNM", account.holder).put("IFSC", account.ifsc);
    }

    private Reply addRecipient(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Bank bank = bank(c.get("BKID"));
        String acno = c.get("ACNO").trim();
        if (acno.isEmpty() || c.get("RNM").trim().isEmpty() || c.get("IFSC").trim().isEmpty() || !c.get("RMNO").trim().matches("\\d{10}")) {
            return Reply.fail("1", "Account number, IFSC, name and a 10 digit mobile are required");
        }
        for (Recipient x : s.recipients) {
            if (x.active && x.acno.equals(acno) && x.bankId == bank.id) {
                return Reply.fail("1", "Beneficiary with account " + acno + " is already added");
            }
        }
        Recipient r = new Recipient();
        r.rno = store().newId();
        r.rid = p + r.rno;
        r.name = c.get("RNM").trim();
        r.mobile = c.get("RMNO").trim();
        r.bankId = bank.id;
        r.acno = acno;
        r.ifsc = c.get("IFSC").trim();
        r.verified = s.verifiedAccounts.contains(acno);
        r.active = EKO.equals(p);
        s.recipients.add(r);
        if (r.active) {
            return Reply.ok(recipients(s));
        }
        sendOtp(p, "add|" + r.rno, s.mobile, "to add beneficiary " + r.name);
        return Reply.ok("OTP sent to " + s.mobile).put("OTPREQ", 1).put("RNO", r.rno);
    }

    private Reply confirmAdd(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), false);
        checkOtp(p, "add|" + r.rno, c.get("OTP"));
        r.active = true;
        return Reply.ok(recipients(s));
    }

    private Reply resendAddOtp(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), false);
        sendOtp(p, "add|" + r.rno, s.mobile, "to add beneficiary " + r.name);
        return Reply.ok("OTP sent to " + s.mobile);
    }

    private Reply deleteRecipient(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), true);
        sendOtp(p, "delete|" + r.rno, s.mobile, "to delete beneficiary " + r.name);
        return Reply.ok("OTP sent to " + s.mobile).put("ISOTP", 1);
    }

    private Reply confirmDelete(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), true);
        checkOtp(p, "delete|" + r.rno, c.get("OTP"));
        s.recipients.remove(r);
        return Reply.ok(recipients(s));
    }

    private Reply resendDeleteOtp(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), true);
        sendOtp(p, "delete|" + r.rno, s.mobile, "to delete beneficiary " + r.name);
        return Reply.ok("OTP sent to " + s.mobile);
    }

    // --- transfers

    private Reply charge(Call c, String p) {
        c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        recipient(s, p, c.get("RNO"), true);
        double fee = fee(s, mode(p, c.get("MODE")), c.amount("AMT"));
        if (!NPP.equals(p)) {
            return Reply.ok(Store.money(fee));
        }
        located(c.get("LT"), c.get("LG"));
        return Reply.ok(Store.money(fee)).put("OTPREF", transferOtp(s));
    }

    private Reply transfer(Call c, String p) {
        Store.Member m = c.member();
        Sender s = verifiedSender(p, c.get("CM"));
        Recipient r = recipient(s, p, c.get("RNO"), true);
        double amount = c.amount("AMT");
        String mode = mode(p, EKO.equals(p) ? c.get("CHN") : c.get("MODE"));
        double fee = fee(s, mode, amount);
        if (EKO.equals(p)) {
            located(c.get("LA"), c.get("LO"));
            if (!s.logId.equals(c.get("LOGID").trim())) {
                return Reply.fail("1", "Sender session expired. Kindly log the sender in again");
            }
        } else if (NPP.equals(p)) {
            located(c.get("LT"), c.get("LG"));
            checkOtp(p, "transfer|" + s.mobile + "|" + c.get("OTPREF").trim(), c.get("OTP"));
            if (!c.get("PID").isBlank()) {
                checkPid(c.get("PID"));
            }
        }
        Transfer t = new Transfer();
        t.trnId = "MT" + store().newId();
        debit(m, amount + fee, "Money transfer " + t.trnId + " to " + r.name + " A/c " + r.acno);
        t.provider = p;
        t.memberId = m.memberId;
        t.senderMobile = s.mobile;
        t.senderName = s.name;
        t.recipientName = r.name;
        t.recipientMobile = r.mobile;
        t.bankName = bank(String.valueOf(r.bankId)).name;
        t.acno = r.acno;
        t.mode = mode;
        t.amount = amount;
        t.fee = fee;
        t.status = "Success";
        t.utr = store().newPin(12);
        t.remark = "Credited to beneficiary";
        t.date = Store.now();
        data.transfers.add(t);
        s.used += amount;
        return Reply.ok("Rs. " + Store.money(amount) + " sent to " + r.name + " by " + mode + ". Trn Id " + t.trnId + ", UTR " + t.utr)
                .put("BALANCE", Store.balanceText(m)).put("DISCOUNT", Store.money(m.commission))
                .put("OS", Store.money(m.outstanding)).put("LIMIT", Store.money(data.limit - s.used));
    }

    private Reply inquiry(Call c, String p) {
        Transfer t = transferOf(c.member(), p, c.get("TID"));
        return Reply.ok("Trn Id " + t.trnId + ": Rs. " + Store.money(t.amount) + " to " + t.recipientName + ", " + t.bankName
                + " A/c " + t.acno + " by " + t.mode + " is " + t.status + (t.utr.isEmpty() ? "" : ". UTR " + t.utr));
    }

    private Reply report(Call c, String p) {
        Store.Member m = c.member();
        JsonArray rows = new JsonArray();
        for (Transfer t : data.transfers) {
            if (t.provider.equals(p) && t.memberId.equals(m.memberId) && Store.within(t.date, c.get("FDT"), c.get("TDT"))
                    && (c.get("TRNID").isBlank() || t.trnId.equalsIgnoreCase(c.get("TRNID").trim()))
                    && (c.get("SMN").isBlank() || t.senderMobile.equals(c.get("SMN").trim()))
                    && (c.get("RMN").isBlank() || t.recipientMobile.equals(c.get("RMN").trim()))) {
                rows.add(row("TRNID", t.trnId, "TRNDATE", t.date, "CNM", t.senderName, "CMNO", t.senderMobile,
                        "AMT", Store.money(t.amount), "RNM", t.recipientName, "RMNO", t.recipientMobile, "BNM", t.bankName,
                        "ACNO", t.acno, "MODE", t.mode, "STATUS", t.status, "FEE", Store.money(t.fee), "REMARK", t.remark, "UTR", t.utr));
            }
        }
        return rows.size() == 0 ? Reply.fail("1", "No record found") : Reply.ok(rows);
    }

    private Reply refundOtp(Call c) {
        Transfer t = failed(transferOf(c.member(), EKO, c.get("TID")));
        sendOtp(EKO, "refund|" + t.trnId, t.senderMobile, "to refund Rs. " + Store.money(t.amount) + " of Trn Id " + t.trnId);
        return Reply.ok("OTP sent to the sender's mobile " + t.senderMobile);
    }

    private Reply refund(Call c) {
        Store.Member m = c.member();
        Transfer t = failed(transferOf(m, EKO, c.get("TID")));
        checkOtp(EKO, "refund|" + t.trnId, c.get("OTP"));
        store().move(m, 2, t.amount + t.fee, "Refund of failed money transfer " + t.trnId);
        t.status = "Refunded";
        t.remark = "Refunded to the retailer on " + Store.now();
        return Reply.ok("Rs. " + Store.money(t.amount + t.fee) + " of failed Trn Id " + t.trnId + " refunded to your DMR wallet")
                .put("BALANCE", Store.balanceText(m));
    }

    // --- helpers

    private static Sender sender(String p, String mobile) {
        for (Sender s : data.senders) {
            if (s.provider.equals(p) && s.mobile.equals(mobile.trim())) {
                return s;
            }
        }
        return null;
    }

    private static Sender registered(String p, String mobile) {
        Sender s = sender(p, mobile);
        if (s == null) {
            throw new Reply.Fail("1", "Sender " + mobile.trim() + " is not registered");
        }
        return s;
    }

    private static Sender verifiedSender(String p, String mobile) {
        Sender s = registered(p, mobile);
        if (!s.verified) {
            throw new Reply.Fail("1", "Sender " + s.mobile + " is not verified");
        }
        return s;
    }

    /** EKO names a beneficiary by RID, the others by RNO; active false finds one waiting for its OTP. */
    private static Recipient recipient(Sender s, String p, String key, boolean active) {
        for (Recipient r : s.recipients) {
            if (r.active == active && (EKO.equals(p) ? r.rid : r.rno).equals(key.trim())) {
                return r;
            }
        }
        throw new Reply.Fail("1", "No beneficiary " + key.trim() + " for sender " + s.mobile);
    }

    private static JsonArray recipients(Sender s) {
        JsonArray rows = new JsonArray();
        for (Recipient r : s.recipients) {
            if (r.active) {
                rows.add(row("RNO", r.rno, "RID", r.rid, "RNM", r.name, "RMNO", r.mobile, "RBID", r.bankId,
                        "RBNM", bank(String.valueOf(r.bankId)).name, "RIFSC", r.ifsc, "RACNO", r.acno,
                        "OVS", 0, "IIS", 0, "ASTATUS", r.verified ? 1 : 0));
            }
        }
        return rows;
    }

    private static Bank bank(String id) {
        for (Bank b : data.banks) {
            if (String.valueOf(b.id).equals(id.trim())) {
                return b;
            }
        }
        throw new Reply.Fail("1", "Invalid bank " + id);
    }

    /** EKO codes IMPS 2 and NEFT 1; NPP and PayU IMPS 1 and NEFT 2. */
    private static String mode(String p, String code) {
        boolean first = "1".equals(code.trim());
        if (!first && !"2".equals(code.trim())) {
            throw new Reply.Fail("1", "Invalid transfer mode " + code);
        }
        return first == EKO.equals(p) ? "NEFT" : "IMPS";
    }

    /** The slab charge; refuses what the slabs or the sender's remaining limit don't cover. */
    private static double fee(Sender s, String mode, double amount) {
        if (amount <= 0) {
            throw new Reply.Fail("1", "Invalid amount " + Store.money(amount));
        }
        if (amount > data.limit - s.used) {
            throw new Reply.Fail("1", "Amount exceeds the sender's remaining limit of Rs. " + Store.money(data.limit - s.used));
        }
        double max = 0;
        for (Slab slab : data.slabs) {
            if (slab.mode.equals(mode)) {
                if (amount <= slab.upTo) {
                    return slab.charge;
                }
                max = Math.max(max, slab.upTo);
            }
        }
        throw new Reply.Fail("1", "The most a " + mode + " transfer can carry is Rs. " + Store.money(max));
    }

    private static void located(String lat, String lon) {
        if (lat.isBlank() || lon.isBlank()) {
            throw new Reply.Fail("1", "Location detail not found");
        }
    }

    private static void debit(Store.Member m, double amount, String particulars) {
        if (m.dmrBalance < amount) {
            throw new Reply.Fail("1", "Insufficient balance in your DMR wallet. Available balance Rs. " + Store.money(m.dmrBalance));
        }
        store().move(m, 2, -amount, particulars);
    }

    private static Transfer transferOf(Store.Member m, String p, String tid) {
        for (Transfer t : data.transfers) {
            if (t.provider.equals(p) && t.memberId.equals(m.memberId) && t.trnId.equalsIgnoreCase(tid.trim())) {
                return t;
            }
        }
        throw new Reply.Fail("1", "No transaction " + tid.trim());
    }

    private static Transfer failed(Transfer t) {
        if (!"Failed".equals(t.status)) {
            throw new Reply.Fail("1", "Trn Id " + t.trnId + " is " + t.status + ": only a failed transfer is refunded");
        }
        return t;
    }

    /** An NPP transfer (or verification) OTP and the reference it is checked under. */
    private static String transferOtp(Sender s) {
        String ref = "OR" + store().newId();
        sendOtp(NPP, "transfer|" + s.mobile + "|" + ref, s.mobile, "for your money transfer request " + ref);
        return ref;
    }

    private static void sendOtp(String p, String what, String mobile, String purpose) {
        String otp = store().newPin(6);
        data.otps.put(p + "|" + what, otp);
        store().sms(mobile, otp + " is the OTP " + purpose + ". Do not share it.");
    }

    private static void checkOtp(String p, String what, String otp) {
        if (otp.isBlank() || !otp.trim().equals(data.otps.get(p + "|" + what))) {
            throw new Reply.Fail("1", "Invalid OTP");
        }
        data.otps.remove(p + "|" + what);
    }

    /** A capture the RD service accepted: base64 of a PidData block with errCode 0 and its Data. */
    private static void checkPid(String base64) {
        String xml;
        try {
            xml = new String(Base64.getDecoder().decode(base64.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            xml = "";
        }
        Matcher resp = PID_RESP.matcher(xml);
        if (!resp.find() || !"0".equals(resp.group(1)) || !xml.contains("<Data")) {
            throw new Reply.Fail("1", "Biometric capture not valid. Kindly capture again");
        }
    }

    private static Store store() {
        return Backend.store();
    }
}
