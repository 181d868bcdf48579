/*
 * Stands in for the backend's wallet, bank, payment-gateway and UPI ATM handlers, all working on
 * one static Data. reset rebuilds Data from seed-money.json with Gson and gives blank AEPS and
 * micro-ATM dates the current time. It then writes each seeded merchant's KYC state into
 * HubActions.upiState, so a later HubActions.reset would wipe those states. The wallet transfer
 * and AEPS settlement requests first quote a charge, then confirm with their own checks. The
 * confirm step recomputes the amount and charge from the request rather than from the quote, then
 * moves money through store().move. Charges are rounded to paise, so 1000 at 1.5 percent gives
 * round(1500)/100 = 15.00.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Wallet, top-up, UPI, settlement and bank actions (com.beldetor's money screens): bank lists
 * (GBL), the member's own banks, top-up reversal and UPI update, wallet transfer and AEPS
 * settlement (quote, then confirm), the member's UPI collection QR and add-money complaint,
 * payment-gateway orders (UPI PG link, PayU), AEPS and micro-ATM reports, UPI-ATM (onboarding,
 * KYC, QR, change of mobile, report). Data beside the shared store: seed-money.json.
 */
public class MoneyActions implements Part {

    /** This part's data, reloaded at each reset; tests read it through {@link #data()}. */
    public static class Data {
        public JsonArray bankMaster = new JsonArray(), companyUpi = new JsonArray(), memberBanks = new JsonArray(),
                pgCharges = new JsonArray();
        public List<SelfBank> selfBanks = new ArrayList<>();
        public List<QrCredit> qrCredits = new ArrayList<>();
        public List<Aeps> aeps = new ArrayList<>();
        public List<Matm> matm = new ArrayList<>();
        public List<Settlement> settlements = new ArrayList<>();
        public List<PgOrder> pgOrders = new ArrayList<>();
        public List<UpiUpdate> upiUpdates = new ArrayList<>();
        public List<UpiAtmMerchant> upiAtmMerchants = new ArrayList<>();
        public List<UpiAtmTxn> upiAtmTxns = new ArrayList<>();
        public double pgChargePercent, settlementChargePercent, walletTransferChargePercent;
    }

    public static class SelfBank {
        public String autoNo, memberId, bankName, branch, accountNo, holder, ifsc, type, upiId, upiActive;
        public long bankId;
    }

    /** A payment into the member's collection QR; an add-money complaint credits it once. */
    public static class QrCredit {
        public String rrn, memberId, date;
        public double amount;
        public boolean credited;
    }

    /** status: 0 pending, 1 success, 2 reversed, 3 failed, 4 / 6 hold. A blank seed date is today. */
    public static class Aeps {
        public String trnNo, memberId, date, aadhaar, status, message, bankRef, bank;
        public double amount;
    }

    public static class Matm {
        public String trnNo, memberId, date, mode, rrn, card, terminal, cardBalance, status, message, commissionPercent, commission;
        public double amount;
    }

    /** An AEPS wallet settlement: type 1 to the main wallet, 2 to a bank account. */
    public static class Settlement {
        public String id, memberId, date, accountNo, remarks;
        public int type;
        public long bankId;
        public double amount, charge;
    }

    /** A payment-gateway order (UPIPGTRN link or PayU PGP): status Pending, Failed. */
    public static class PgOrder {
        public String orderId, memberId, kind, date, status = "Pending", message = "", remarks = "";
        public int wallet = 1;
        public double amount;
    }

    /** What a UPI app answered for a top-up request paid by UPI (UpdateTopupRequest). */
    public static class UpiUpdate {
        public String orderId, status, remarks, app;
    }

    public static class UpiAtmMerchant {
        public String memberId, firstName, lastName, gender, mobile, firm, address, stateId, city, pincode, aadhaar, pan,
                panName, panDob, email, refKey = "", otp = "", newMobile = "";
        public boolean kycDone;
    }

    /** A QR the merchant showed a customer: status 4 (pending) until the bank reports it: 1 success, 2 failed, 0 accepted. */
    public static class UpiAtmTxn {
        public String tid, memberId, date, customerMobile, refNo, txnId, status = "4", message = "QR generated",
                type = "UPI ATM", utr = "", remarks = "";
        public double amount;
    }

    private static final DateTimeFormatter QR_EXPIRY = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static Data data = new Data();

    public static Data data() {
        return data;
    }

    @Override
    public void reset() {
        data = new Gson().fromJson(Backend.seed("seed-money.json"), Data.class);
        for (Aeps a : data.aeps) {
            a.date = a.date.isEmpty() ? Store.now() : a.date;
        }
        for (Matm m : data.matm) {
            m.date = m.date.isEmpty() ? Store.now() : m.date;
        }
        for (UpiAtmMerchant u : data.upiAtmMerchants) {
            HubActions.upiState.put(u.memberId, u.kycDone ? 1 : 0);
        }
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("GetBankList", this::bankList);
        r.action("GetMemberSelfBank", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (SelfBank b : data.selfBanks) {
                if (b.memberId.equals(m.memberId)) {
                    rows.add(CoreActions.row("BNM", b.bankName, "BRNM", b.branch, "ACNO", b.accountNo, "ACNM", b.holder,
                            "IFSC", b.ifsc, "ACTY", b.type, "UA", b.upiActive, "UPIID", b.upiId, "AUTONO", b.autoNo));
                }
            }
            return Reply.list(rows);
        });
        r.action("AddMemberSelfBank", this::addSelfBank);

        r.action("TopupReverse", this::reverseTopup);
        r.action("UpdateTopupRequest", c -> {
            Store.Member m = c.member();
            Store.Topup t = topup(c.get("OID").trim());
            if (t == null || !t.memberId.equals(m.memberId)) {
                return Reply.fail("1", "No topup request " + c.get("OID"));
            }
            UpiUpdate u = new UpiUpdate();
            u.orderId = t.orderId;
            u.status = c.get("ST").trim();
            u.remarks = c.get("REM");
            u.app = c.get("App").trim();
            data.upiUpdates.add(u);
            t.refNo = c.get("REM");
            return Reply.ok("-1".equals(u.status) ? "Payment details received for Order No. " + t.orderId
                    : "Payment not completed for Order No. " + t.orderId);
        });
        r.action("GetTopupRequestReceipt", c -> {
            Store.Member m = c.member();
            Store.Topup t = topup(c.get("ORDID").trim());
            if (t == null || !(t.byId.equals(m.memberId) || t.memberId.equals(m.memberId)) || t.fileData.isEmpty()) {
                return Reply.fail("1", "No receipt for Order No. " + c.get("ORDID"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("FN", t.fileName);
            o.addProperty("FT", t.fileType);
            o.addProperty("FI", t.fileData);
            return Reply.ok(o);
        });

        // wallet transfer moves the main wallet (the first part of BALANCE) to the DMR wallet
        r.action("WalletTransferRequest", c -> {
            Store.Member m = c.member();
            double amount = transferable(c, m.balance, "SAMOUNT");
            return Reply.ok(quote(data.walletTransferChargePercent, amount));
        });
        r.action("WalletTransferConfirmRequest", c -> {
            Store.Member m = c.member();
            double amount = transferable(c, m.balance, "SAMOUNT");
            double charge = charge(data.walletTransferChargePercent, amount);
            store().move(m, 1, -amount, "Wallet transfer to DMR wallet " + c.get("REMARKS"));
            store().move(m, 2, amount - charge, "Wallet transfer from main wallet " + c.get("REMARKS"));
            return Reply.ok("Rs. " + Store.money(amount - charge) + " transferred to DMR wallet")
                    .put("BALANCE", Store.balanceText(m));
        });

        // AEPS settlement empties the AEPS (DMR) wallet into the main wallet (STYPE 1) or a bank (2)
        r.action("AEPSSettlementRequest", c -> {
            Store.Member m = c.member();
            double amount = settleable(c, m);
            JsonObject q = quote(data.settlementChargePercent, amount);
            q.addProperty("STYPE", "2".equals(c.get("STYPE").trim()) ? "Bank" : "Wallet");
            q.addProperty("TAMT", Store.money(amount - charge(data.settlementChargePercent, amount)));
            return Reply.ok(q);
        });
        r.action("AEPSSettlementConfirmRequest", c -> {
            Store.Member m = c.member();
            double amount = settleable(c, m);
            Settlement s = new Settlement();
            s.id = store().newId();
            s.memberId = m.memberId;
            s.date = Store.now();
            s.type = "2".equals(c.get("STYPE").trim()) ? 2 : 1;
            s.amount = amount;
            s.charge = charge(data.settlementChargePercent, amount);
            s.bankId = s.type == 2 ? Long.parseLong(c.get("BID").trim()) : 0;
            s.accountNo = s.type == 2 ? c.get("ACNO").trim() : "";
            s.remarks = c.get("REMARKS");
            store().move(m, 2, -amount, "AEPS settlement " + s.id);
            if (s.type == 1) {
                store().move(m, 1, amount - s.charge, "AEPS settlement " + s.id);
            }
            data.settlements.add(s);
            return Reply.ok("Settlement of Rs. " + Store.money(amount - s.charge) + (s.type == 1 ? " to main wallet" : " to account " + s.accountNo)
                    + " done. Ref No. " + s.id).put("BAL", Store.money(m.dmrBalance));
        });

        r.action("GetQRCode", c -> Reply.ok(collectQr(c.member(), false)));
        r.action("GetPYUQRCode", c -> Reply.ok(collectQr(c.member(), true)));
        r.action("GetQRTransactionStatus", c -> {
            Store.Member m = c.member();
            String rrn = c.get("BANKRRN").trim();
            double amount = c.amount("AMT");
            for (QrCredit q : data.qrCredits) {
                if (q.rrn.equals(rrn) && q.memberId.equals(m.memberId) && Math.abs(q.amount - amount) < 0.005) {
                    if (q.credited) {
                        return Reply.fail("1", "RRN " + rrn + " is already credited to your wallet");
                    }
                    q.credited = true;
                    store().move(m, 1, q.amount, "QR payment RRN " + rrn);
                    return Reply.ok("Rs. " + Store.money(q.amount) + " of RRN " + rrn + " credited to your wallet");
                }
            }
            return Reply.fail("1", "No QR payment found for RRN " + rrn + " and amount " + c.get("AMT").trim());
        });

        r.action("UPIPG_Transaction", c -> {
            PgOrder o = order(c, "UPIPG", c.amount("AMT"));
            o.wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            o.remarks = c.get("REM");
            JsonObject s = new JsonObject();
            s.addProperty("ORDID", o.orderId);
            s.addProperty("URL", "https://www.payments.example/upipg/pay.aspx?ordid=" + o.orderId);
            return Reply.ok(s);
        });
        r.action("PGPaymentProcess", c -> {
            if ("1".equals(c.get("TYPE").trim())) {
                c.member();
                JsonObject s = new JsonObject();
                s.add("CHGDET", data.pgCharges);
                return Reply.ok(s);
            }
            PgOrder o = order(c, "PAYU", c.amount("AMT"));
            Store.Member m = store().memberById(o.memberId);
            // The merchant id, key and salt are fixed strings here, and HASH is the hex of Java's
            // String.hashCode. PayU checks a SHA-512 hash over the payment fields, so a real PayU
            // checkout would not accept this hash.
            return Reply.ok("Payment initiated").put("PGTRNID", o.orderId).put("PINFO", "Wallet Topup")
                    .put("MID", "RP10021").put("MKEY", "rpKey01").put("MSALT", "rpSalt01")
                    .put("HASH", Integer.toHexString((o.orderId + m.mobile + Store.money(o.amount)).hashCode()))
                    .put("SURL", "https://www.topup-portal.example/pg/success.aspx")
                    .put("FURL", "https://www.topup-portal.example/pg/failure.aspx")
                    .put("CURL", "https://www.topup-portal.example/pg/cancel.aspx");
        });
        r.action("PGTransactionFail", c -> {
            Store.Member m = c.member();
            for (PgOrder o : data.pgOrders) {
                if (o.orderId.equals(c.get("PGTRNID").trim()) && o.memberId.equals(m.memberId)) {
                    o.status = "Failed";
                    o.message = c.get("STATUSMSG");
                    return Reply.ok("Transaction " + o.orderId + " marked failed");
                }
            }
            return Reply.fail("1", "No payment transaction " + c.get("PGTRNID"));
        });

        r.action("AEPSReport", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Aeps a : data.aeps) {
                if (a.memberId.equals(m.memberId) && Store.within(a.date, c.get("FDT"), c.get("TDT")) && statusMatches(c.get("STATUS"), a.status)) {
                    rows.add(CoreActions.row("TRNNO", a.trnNo, "TRNDATE", a.date, "CID", a.aadhaar, "AMT", Store.money(a.amount),
                            "STATUSTEXT", statusText(a.status), "STATUSMSG", a.message, "ST", a.status, "BREF", a.bankRef, "BC", a.bank));
                }
            }
            return Reply.list(rows);
        });
        r.action("MG_MATMReport", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Matm t : data.matm) {
                if (t.memberId.equals(m.memberId) && Store.within(t.date, c.get("FDT"), c.get("TDT")) && statusMatches(c.get("STATUS"), t.status)) {
                    rows.add(CoreActions.row("TRNNO", t.trnNo, "TRNDATE", t.date, "MODE", t.mode, "RRN", t.rrn, "MCN", t.card,
                            "MIN", t.terminal, "MABBAL", t.cardBalance, "AMT", Store.money(t.amount), "STATUSTEXT", statusText(t.status),
                            "STATUSMSG", t.message, "DP", t.commissionPercent, "DR", t.commission));
                }
            }
            return Reply.list(rows);
        });

        registerUpiAtm(r);
    }

    /**
     * TYPE 2 / 3: the parent's / the company's accounts a top-up is paid into; 13 / 14: the
     * company's / the parent's UPI ids; 11: the member's own accounts an AEPS settlement can go
     * to; 12: the bank master (BANKID, BANKNAME). Lists the screens pick from start with a
     * "Select" row.
     */
    private Reply bankList(Call c) {
        Store.Member m = c.member();
        String type = c.get("TYPE").trim();
        JsonArray rows = new JsonArray();
        if ("12".equals(type)) {
            return Reply.list(data.bankMaster);
        }
        rows.add(CoreActions.row("BANKID", "0", "BANKNAME", "Select", "ACNO", "", "UPIID", ""));
        switch (type) {
            case "3":
                for (JsonElement e : store().companyBanks) {
                    JsonObject b = e.getAsJsonObject();
                    rows.add(CoreActions.row("BANKID", b.get("BID").getAsString(), "BANKNAME", b.get("BNAME").getAsString(),
                            "ACNO", b.get("ANO").getAsString(), "UPIID", ""));
                }
                break;
            case "13":
                rows.addAll(data.companyUpi);
                break;
            case "2":
            case "14":
                for (JsonElement e : data.memberBanks) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("memberId").getAsString().equals(m.parentId) && ("2".equals(type) || !b.get("UPIID").getAsString().isEmpty())) {
                        rows.add(CoreActions.row("BANKID", b.get("BANKID").getAsString(), "BANKNAME", b.get("BANKNAME").getAsString(),
                                "ACNO", b.get("ACNO").getAsString(), "UPIID", "2".equals(type) ? "" : b.get("UPIID").getAsString()));
                    }
                }
                break;
            case "11":
                for (SelfBank b : data.selfBanks) {
                    if (b.memberId.equals(m.memberId)) {
                        rows.add(CoreActions.row("BANKID", b.autoNo, "BANKNAME", b.bankName, "ACNO", b.accountNo, "UPIID", ""));
                    }
                }
                break;
            default:
                return Reply.fail("1", "Invalid bank list type " + type);
        }
        return rows.size() == 1 ? Reply.fail("1", "No bank account found") : Reply.ok(rows);
    }

    private Reply addSelfBank(Call c) {
        Store.Member m = c.member();
        long bankId = Long.parseLong(c.required("BKID"));
        String bankName = null;
        for (JsonElement e : data.bankMaster) {
            if (e.getAsJsonObject().get("BANKID").getAsLong() == bankId) {
                bankName = e.getAsJsonObject().get("BANKNAME").getAsString();
            }
        }
        if (bankName == null) {
            return Reply.fail("1", "Invalid bank");
        }
        String ifsc = c.required("IFSC").toUpperCase(Locale.ROOT);
        if (!ifsc.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
            return Reply.fail("1", "Invalid IFSC code " + ifsc);
        }
        String autoNo = c.get("AUTONO").trim();
        SelfBank b = null;
        for (SelfBank x : data.selfBanks) {
            if (x.autoNo.equals(autoNo) && x.memberId.equals(m.memberId)) {
                b = x;
            }
        }
        boolean added = b == null;
        if (added) {
            b = new SelfBank();
            b.autoNo = store().newId();
            b.memberId = m.memberId;
            data.selfBanks.add(b);
        }
        b.bankId = bankId;
        b.bankName = bankName;
        b.branch = c.required("BRNM");
        b.accountNo = c.required("ACNO");
        b.holder = c.required("ACNM");
        b.ifsc = ifsc;
        b.type = c.get("ACTP").trim();
        b.upiId = c.get("UPIID").trim();
        b.upiActive = "1".equals(c.get("UA").trim()) ? "1" : "0";
        return Reply.ok(added ? "Bank account added successfully" : "Bank account updated successfully");
    }

    /** The member gave this top-up and reverses it: the amount goes back from the child's wallet. */
    private Reply reverseTopup(Call c) {
        Store.Member m = c.member();
        Store.Topup t = topup(c.get("OI").trim());
        if (t == null || !t.byId.equals(m.memberId) || !"1".equals(t.status)) {
            return Reply.fail("1", "No topup " + c.get("OI") + " to reverse");
        }
        Store.Member child = store().memberById(t.memberId);
        store().move(child, t.wallet, -t.topupAmount, "Topup reversed by " + m.firm + " Order " + t.orderId);
        store().move(m, t.wallet, t.topupAmount, "Topup reversed from " + child.firm + " Order " + t.orderId);
        t.status = "2";
        t.actionRemarks = c.get("REM");
        return Reply.ok("Topup of Rs. " + Store.money(t.topupAmount) + " to " + child.firm + " reversed")
                .put("BALANCE", Store.balanceText(m)).put("DISCOUNT", Store.money(m.commission)).put("OS", Store.money(m.outstanding));
    }

    private JsonObject collectQr(Store.Member m, boolean withAccount) throws Exception {
        String vpa = "rp." + m.memberCode.toLowerCase(Locale.ROOT) + "@utbank";
        String link = "upi://pay?pa=" + vpa + "&pn=" + m.firm.replace(' ', '+') + "&am=&cu=INR";
        JsonObject s = new JsonObject();
        s.addProperty("UPI", link.replace("&", "$$"));
        s.addProperty("QRC", qrPng(link));
        if (withAccount) {
            s.addProperty("ACCNO", "RPVA" + m.memberId);
        }
        return s;
    }

    private static String qrPng(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private PgOrder order(Call c, String kind, double amount) {
        Store.Member m = c.member();
        if (amount <= 0) {
            throw new Reply.Fail("1", "Invalid amount " + Store.money(amount));
        }
        PgOrder o = new PgOrder();
        o.orderId = store().newId();
        o.memberId = m.memberId;
        o.kind = kind;
        o.date = Store.now();
        o.amount = amount;
        data.pgOrders.add(o);
        return o;
    }

    private double settleable(Call c, Store.Member m) {
        double amount = transferable(c, m.dmrBalance, "SAMOUNT");
        if ("2".equals(c.get("STYPE").trim())) {
            boolean known = false;
            for (SelfBank b : data.selfBanks) {
                known |= b.memberId.equals(m.memberId) && b.autoNo.equals(c.get("BID").trim()) && b.accountNo.equals(c.get("ACNO").trim());
            }
            if (!known) {
                throw new Reply.Fail("1", "Please select one of your bank accounts");
            }
        }
        return amount;
    }

    private static double transferable(Call c, double available, String tag) {
        double amount = c.amount(tag);
        if (amount < 1) {
            throw new Reply.Fail("1", "Invalid amount " + c.get(tag).trim());
        }
        if (amount > available) {
            throw new Reply.Fail("1", "Insufficient balance");
        }
        return amount;
    }

    private static JsonObject quote(double percent, double amount) {
        JsonObject q = new JsonObject();
        q.addProperty("DPER", Store.money(percent));
        q.addProperty("DRS", Store.money(charge(percent, amount)));
        return q;
    }

    private static double charge(double percent, double amount) {
        return Math.round(amount * percent) / 100.0;
    }

    private static boolean statusMatches(String requested, String status) {
        String s = requested.trim();
        return s.isEmpty() || "-1".equals(s) || s.equals(status) || ("4".equals(s) || "6".equals(s)) && ("4".equals(status) || "6".equals(status));
    }

    private static String statusText(String status) {
        switch (status) {
            case "0": return "Pending";
            case "1": return "Success";
            case "2": return "Reversed";
            case "3": return "Failed";
            default: return "Hold";
        }
    }

    private Store.Topup topup(String orderId) {
        for (Store.Topup t : store().topups) {
            if (t.orderId.equals(orderId)) {
                return t;
            }
        }
        return null;
    }

    // ---- UPI ATM: the retailer's customer pays a QR by UPI and gets cash (AppService.asmx) ----

    private void registerUpiAtm(Backend.Routes r) {
        // the KYC status the hub asks for (HubActions.upiState) follows onboarding (0) and KYC (1)
        r.action("NPP_UPIATMMerchantOnboard", c -> {
            Store.Member m = c.member();
            if (merchant(m) != null) {
                return Reply.fail("1", "Merchant already onboarded");
            }
            UpiAtmMerchant u = new UpiAtmMerchant();
            u.memberId = m.memberId;
            u.firstName = c.required("FNAME");
            u.lastName = c.get("LNAME").trim();
            u.gender = c.get("GEN").trim();
            u.mobile = c.required("MNO");
            u.firm = c.required("FRNM");
            u.address = c.get("ADD").trim();
            u.stateId = c.get("STTID").trim();
            u.city = c.get("CITY").trim();
            u.pincode = c.get("PCODE").trim();
            u.aadhaar = c.required("ANO");
            u.pan = c.required("PAN").toUpperCase(Locale.ROOT);
            if (!u.aadhaar.matches("\\d{12}") || !u.pan.matches("[A-Z]{5}\\d{4}[A-Z]")) {
                return Reply.fail("1", "Invalid Aadhaar or PAN number");
            }
            u.panName = c.get("PANNM").trim();
            u.panDob = c.get("PANDOB").trim();
            u.email = c.get("EML").trim();
            data.upiAtmMerchants.add(u);
            HubActions.upiState.put(m.memberId, 0);
            return Reply.ok("Merchant onboarded. Please complete biometric KYC");
        });
        r.action("NPP_UPIATMKYC", c -> {
            Store.Member m = c.member();
            UpiAtmMerchant u = merchant(m);
            if (u == null) {
                return Reply.fail("1", "Please complete merchant onboarding");
            }
            c.required("PID");
            if (!("2".equals(c.get("KYCTYP").trim()) || "4".equals(c.get("KYCTYP").trim()))) {
                return Reply.fail("1", "Invalid KYC data");
            }
            u.kycDone = true;
            HubActions.upiState.put(m.memberId, 1);
            return Reply.ok("KYC completed successfully");
        });
        r.action("NPP_UPIATMGenerateQR", c -> {
            Store.Member m = c.member();
            UpiAtmMerchant u = merchant(m);
            if (u == null || !u.kycDone) {
                return Reply.fail("1", "Please complete KYC first");
            }
            double amount = c.amount("AMOUNT");
            if (amount < 100 || amount > 5000 || amount % 100 != 0) {
                return Reply.fail("1", "Amount must be a multiple of 100 from 100 to 5000");
            }
            UpiAtmTxn t = new UpiAtmTxn();
            t.tid = store().newId();
            t.memberId = m.memberId;
            t.date = Store.now();
            t.customerMobile = c.required("CMOBNO");
            t.refNo = "UA" + t.tid;
            t.txnId = "UPIATM" + t.tid;
            t.amount = amount;
            data.upiAtmTxns.add(t);
            String qr = "upi://pay?pa=upiatm." + m.memberCode.toLowerCase(Locale.ROOT) + "@utbank&pn=" + u.firm.replace(' ', '+')
                    + "&tr=" + t.refNo + "&am=" + Store.money(amount) + "&cu=INR";
            JsonObject s = new JsonObject();
            s.addProperty("QRSTR", qr);
            s.addProperty("QRMSTR", t.refNo);
            s.addProperty("QREXP", "300");
            s.addProperty("QREXPDATE", LocalDateTime.now().plusSeconds(300).format(QR_EXPIRY));
            s.addProperty("TMODE", "UPI ATM");
            s.addProperty("TOTALAMT", Store.money(amount));
            return Reply.ok(s);
        });
        r.action("NPP_UPIATMChangeMNoInitiate", c -> {
            Store.Member m = c.member();
            UpiAtmMerchant u = merchant(m);
            if (u == null || !u.mobile.equals(c.get("OMNO").trim())) {
                return Reply.fail("1", "Old mobile number does not match");
            }
            String mobile = c.get("NMNO").trim();
            if (!mobile.matches("\\d{10}")) {
                return Reply.fail("1", "Invalid new mobile number");
            }
            u.newMobile = mobile;
            u.otp = store().newPin(6);
            u.refKey = "CM" + store().newId();
            store().sms(mobile, "Your UPI ATM mobile change OTP is " + u.otp);
            JsonObject s = new JsonObject();
            s.addProperty("AGTID", m.memberId);
            s.addProperty("AGTCD", m.memberCode);
            s.addProperty("REFKEY", u.refKey);
            s.addProperty("HASH", Integer.toHexString((u.refKey + mobile).hashCode()));
            return Reply.ok(s);
        });
        r.action("NPP_UPIATMChangeMobileNo", c -> {
            UpiAtmMerchant u = merchant(c.member());
            if (u == null || u.otp.isEmpty() || !u.refKey.equals(c.get("REFKEY").trim()) || !u.newMobile.equals(c.get("NMNO").trim())) {
                return Reply.fail("1", "Invalid mobile change request");
            }
            if (!u.otp.equals(c.get("OTP").trim())) {
                return Reply.fail("1", "Invalid OTP");
            }
            u.mobile = u.newMobile;
            u.otp = "";
            return Reply.ok("Mobile number changed to " + u.mobile);
        });
        r.action("NPP_UPIATMTransactionReport", c -> {
            Store.Member m = c.member();
            String st = c.get("ST").trim();
            JsonArray rows = new JsonArray();
            for (UpiAtmTxn t : data.upiAtmTxns) {
                if (t.memberId.equals(m.memberId) && Store.within(t.date, c.get("FDT"), c.get("TDT"))
                        && (st.isEmpty() || "-1".equals(st) || st.equals(t.status))
                        && (c.get("TRNID").isBlank() || c.get("TRNID").trim().equals(t.txnId))
                        && (c.get("CMNO").isBlank() || c.get("CMNO").trim().equals(t.customerMobile))) {
                    rows.add(CoreActions.row("TID", t.tid, "TD", t.date, "MID", m.memberCode, "CUSTNO", t.customerMobile,
                            "REFNO", t.refNo, "TXNID", t.txnId, "AMT", Store.money(t.amount), "STATUS", t.status, "STM", t.message,
                            "TRTYPE", t.type, "UTR", t.utr, "IP", "", "REM", t.remarks));
                }
            }
            return Reply.list(rows);
        });
    }

    private static UpiAtmMerchant merchant(Store.Member m) {
        for (UpiAtmMerchant u : data.upiAtmMerchants) {
            if (u.memberId.equals(m.memberId)) {
                return u;
            }
        }
        return null;
    }

    private static Store store() {
        return Backend.store();
    }
}
