package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Members, ledgers, reports, bills and gift cards (com.beldetor): a member's ledger and the
 * discount ledger, the downline's outstanding, bill payment through a biller's own input fields
 * (field list, choice lists, bill fetch, payment), postpaid bills, the offline-service, DTH
 * activation, gift-card and voucher reports, gift-card operators and purchase, KYC documents,
 * service logos. Bills, billers' fields and gift cards come from seed-reports.json; payments
 * debit the shared store's wallet and are recorded as transactions.
 */
class ReportsActions implements Part {
    private static final DateTimeFormatter REQUEST_DAY = DateTimeFormatter.ofPattern("d/M/yyyy");
    /** A 1x1 PNG, the logo the server sends for every service. */
    private static final String LOGO = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    /** Recorded here (tests read them): bill payments, gift-card purchases, KYC uploads. */
    static final List<JsonObject> billPayments = new ArrayList<>(), giftCardSales = new ArrayList<>(), kycUploads = new ArrayList<>();
    private JsonObject seed;

    @Override
    public void reset() {
        seed = Backend.seed("seed-reports.json");
        billPayments.clear();
        giftCardSales.clear();
        kycUploads.clear();
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("GetMemberLedger", c -> {
            Store.Member child = downline(c.member(), c.get("MEMBERCODE"));
            int wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            JsonArray rows = new JsonArray();
            for (Store.Ledger l : store().ledger) {
                if (l.memberId.equals(child.memberId) && l.wallet == wallet && Store.within(l.date, c.get("FDT"), c.get("TDT"))) {
                    rows.add(ledgerRow(l.date, l.particulars, l.credit, l.debit, l.balance));
                }
            }
            return Reply.list(rows);
        });
        // the member's own discount: what each of its transactions in the period earned
        r.action("GetMemberDiscLedger", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            double total = 0;
            for (Store.Txn t : store().transactions) {
                if (t.memberId.equals(m.memberId) && t.discount > 0 && !"Failed".equalsIgnoreCase(t.status)
                        && Store.within(t.date, c.get("FDT"), c.get("TDT"))) {
                    total += t.discount;
                    rows.add(ledgerRow(t.date, "Discount on Trn No. " + t.trnNo + " " + t.customerNo, t.discount, 0, total));
                }
            }
            return Reply.list(rows);
        });
        // per downline member: top-ups given (refill), debits taken back, the outstanding, and what was paid (received)
        r.reqType("MO", c -> {
            Store.Member m = c.member();
            int wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            JsonArray rows = new JsonArray();
            double total = 0;
            for (Store.Member child : store().children(m)) {
                if (!c.get("MCODE").isBlank() && !child.memberCode.equalsIgnoreCase(c.get("MCODE").trim())) {
                    continue;
                }
                double refill = 0, debit = 0;
                for (Store.Topup t : store().topups) {
                    if (t.byId.equals(m.memberId) && t.memberId.equals(child.memberId) && "1".equals(t.status) && t.wallet == wallet) {
                        refill += t.topupAmount;
                    }
                }
                for (Store.Ledger l : store().ledger) {
                    if (l.memberId.equals(child.memberId) && l.wallet == wallet && l.particulars.startsWith("Debited by " + m.firm)) {
                        debit += l.debit;
                    }
                }
                double outstanding = wallet == 2 ? child.dmrOutstanding : child.outstanding;
                total += outstanding;
                rows.add(CoreActions.row("MEMBERID", child.memberId, "FIRMNAME", child.firm, "MEMBERCODE", child.memberCode,
                        "REFILL", Store.money(refill), "RECEIVED", Store.money(Math.max(0, refill - debit - outstanding)),
                        "DEBIT", Store.money(debit), "OUTSTANDING", Store.money(outstanding)));
            }
            return Reply.list(rows).put("TOTALOS", Store.money(total));
        });

        // bills: a biller's input fields, the choices of a list field, the bill, the payment
        r.action("UB_GetFieldList", c -> {
            c.member();
            JsonObject biller = biller(c.get("SID"));
            JsonObject form = form(biller);
            return Reply.ok(form.getAsJsonArray("fields")).put("ISVBE", form.get("ISVBE").getAsInt());
        });
        r.action("UB_GetMasterList", c -> {
            c.member();
            JsonArray options = seed.getAsJsonObject("masterLists").getAsJsonArray(c.get("FID").trim());
            return options == null ? Reply.fail("1", "No list for field " + c.get("FID")) : Reply.ok(options);
        });
        r.action("UB_VerifyBill", c -> {
            c.member();
            JsonObject biller = biller(c.get("SID"));
            if (c.get("LA").isBlank() || c.get("LO").isBlank()) {
                return Reply.fail("1", "Location is required to fetch a bill");
            }
            JsonObject bill = bill(biller, fields(c, biller));
            JsonObject resp = new JsonObject();
            resp.addProperty("Customer-Name", bill.get("CNM").getAsString());
            resp.addProperty("Bill-Date", bill.get("BILLDATE").getAsString());
            resp.addProperty("Due-Date", bill.get("DUEDATE").getAsString());
            resp.addProperty("BAMT", bill.get("AMT").getAsString());
            JsonObject stmsg = new JsonObject();
            stmsg.add("BILLRESP", resp);
            return Reply.ok(stmsg).put("BAMT", bill.get("AMT").getAsString());
        });
        r.action("UB_BillPayment", c -> {
            Store.Member m = c.member();
            JsonObject biller = biller(c.get("SID"));
            Map<String, String> values = fields(c, biller);
            JsonObject form = form(biller);
            String customerNo = "", mobile = "";
            double amount = 0;
            for (JsonElement e : form.getAsJsonArray("fields")) {
                JsonObject f = e.getAsJsonObject();
                String v = values.getOrDefault(f.get("FLDID").getAsString(), "").trim();
                if (f.get("ISMND").getAsInt() == 1 && v.isEmpty()) {
                    return Reply.fail("1", f.get("FLDNAME").getAsString() + " is required");
                }
                if (f.get("ISAF").getAsInt() == 1) {
                    amount = parseAmount(v);
                } else if (f.get("ISPF").getAsInt() == 1) {
                    customerNo = v;
                } else if (f.get("FLDNAME").getAsString().toLowerCase(Locale.ROOT).contains("mobile")) {
                    mobile = v;
                }
            }
            if (amount <= 0) {
                return Reply.fail("1", "Invalid amount");
            }
            Store.Txn t = store().addTransaction(m, biller.get("SERVICEID").getAsString(), customerNo, amount, "Success",
                    "Bill paid: " + biller.get("SERVICENAME").getAsString());
            t.operatorRef = "UB" + t.trnNo;
            JsonObject p = new JsonObject();
            p.addProperty("TRNNO", t.trnNo);
            p.addProperty("SID", biller.get("SERVICEID").getAsString());
            p.addProperty("CUSTNO", customerNo);
            p.addProperty("MOBILE", mobile);
            p.addProperty("DATA", c.get("DATA"));
            billPayments.add(p);
            return Reply.ok("Bill of Rs. " + Store.money(amount) + " for " + customerNo + " paid. Trn No. " + t.trnNo)
                    .put("BALANCE", Store.balanceText(m));
        });
        r.action("GetPostpaidBillInfo", c -> {
            c.member();
            JsonObject biller = biller(c.get("SERID"));
            for (JsonElement e : seed.getAsJsonArray("postpaidBills")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("SERID").getAsString().equals(biller.get("SERVICEID").getAsString()) && b.get("MOBILE").getAsString().equals(c.get("MOBILE").trim())) {
                    return Reply.ok(CoreActions.row("BILLNO", b.get("BILLNO").getAsString(), "CNM", b.get("CNM").getAsString(),
                            "BILLDATE", b.get("BILLDATE").getAsString(), "DUEDATE", b.get("DUEDATE").getAsString(), "AMT", b.get("AMT").getAsString()));
                }
            }
            return Reply.fail("1", "No bill found for " + c.get("MOBILE"));
        });
        // the postpaid payment the wallet-payment dialog sends: operator by its code, number, amount (PPB)
        r.action("PostPaidBillPay", c -> {
            Store.Member m = c.member();
            JsonObject operator = store().service(c.get("OPCODE").trim());
            if (operator == null || !"3".equals(operator.get("SERVICETYPE").getAsString())) {
                return Reply.fail("1", "Invalid operator " + c.get("OPCODE"));
            }
            String number = c.get("CMOBNO").trim();
            if (!number.matches("\\d{10}")) {
                return Reply.fail("1", "Invalid mobile number " + number);
            }
            double amount = c.amount("AMT");
            if (amount <= 0) {
                return Reply.fail("1", "Invalid amount " + c.get("AMT"));
            }
            Store.Txn t = store().addTransaction(m, operator.get("SERVICEID").getAsString(), number, amount, "Success", "Bill paid");
            t.operatorRef = operator.get("SMSCODE").getAsString() + t.trnNo;
            return Reply.ok("Bill of Rs. " + Store.money(amount) + " for " + number + " paid. Trn No. " + t.trnNo)
                    .put("BALANCE", Store.balanceText(m)).put("DISCOUNT", Store.money(m.commission));
        });

        // reports
        r.action("GetOfflineTransactionReport", c -> {
            Store.Member m = c.member();
            String status = statusText(c.get("STATUS"));
            JsonArray rows = new JsonArray();
            for (JsonObject p : billPayments) {
                Store.Txn t = txn(p.get("TRNNO").getAsString());
                JsonObject s = store().service(t.serviceId);
                if (t.memberId.equals(m.memberId) && Store.within(t.date, c.get("FDT"), c.get("TDT"))
                        && (status == null || status.equalsIgnoreCase(t.status))
                        && (c.get("SERSMSCODE").isBlank() || s.get("SMSCODE").getAsString().equalsIgnoreCase(c.get("SERSMSCODE").trim()))) {
                    rows.add(CoreActions.row("TRNID", t.trnNo, "TRNDATE", t.date,
                            "CSTMOB", p.get("MOBILE").getAsString().isEmpty() ? t.customerNo : p.get("MOBILE").getAsString(),
                            "AMT", Store.money(t.amount), "STTEXT", t.status, "SERNAME", s.get("SERVICENAME").getAsString()));
                }
            }
            return Reply.list(rows);
        });
        r.action("GetDTHActivationReport", c -> {
            Store.Member m = c.member();
            String status = statusText(c.get("STATUS"));
            String serviceId = c.get("SERID").trim();
            JsonArray rows = new JsonArray();
            for (JsonObject a : HubActions.activations) {
                Store.Txn t = txn(a.get("REQID").getAsString());
                if (t.memberId.equals(m.memberId) && (serviceId.isEmpty() || "0".equals(serviceId) || serviceId.equals(t.serviceId))
                        && Store.within(t.date, c.get("FDT"), c.get("TDT")) && (status == null || status.equalsIgnoreCase(t.status))) {
                    rows.add(CoreActions.row("TRNDATE", t.date, "SRNO", rows.size() + 1, "REQID", t.trnNo,
                            "SERVICENAME", store().service(t.serviceId).get("SERVICENAME").getAsString(),
                            "OFFNM", t.statusMsg.substring(t.statusMsg.indexOf(':') + 1).trim(), "CUSTOMERMOBILE", t.customerNo,
                            "AMOUNT", Store.money(t.amount), "STATUS", t.status,
                            "RTDP", Store.money(t.amount > 0 ? t.discount * 100 / t.amount : 0)));
                }
            }
            return Reply.list(rows);
        });

        // the vouchers the member entered (the hub's voucher entry, MVE), by member and period; and their deletion
        r.action("GetVoucherReport", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            double total = 0;
            for (JsonObject v : HubActions.vouchers) {
                Store.Member to = store().memberById(v.get("MEMBERID").getAsString());
                if (v.get("BYID").getAsString().equals(m.memberId)
                        && (c.get("MEMBERCODE").isBlank() || to.memberCode.equalsIgnoreCase(c.get("MEMBERCODE").trim()))
                        && v.get("WT").getAsString().trim().equals(c.get("WT").trim()) && onOrBetween(v.get("VDATE").getAsString(), c.get("FDT"), c.get("TDT"))) {
                    total += v.get("AMOUNT").getAsDouble();
                    rows.add(CoreActions.row("VOUCHERNO", v.get("VOUCHERNO").getAsString(), "MEMBERCODE", to.memberCode, "FIRMNAME", to.firm,
                            "VOUCHERDATE", v.get("VDATE").getAsString(), "REFNO", v.get("REFNO").getAsString(),
                            "AMOUNT", Store.money(v.get("AMOUNT").getAsDouble()), "REMARKS", v.get("REMARKS").getAsString()));
                }
            }
            return Reply.list(rows).put("TOTALAMT", Store.money(total));
        });
        r.reqType("DVE", c -> {
            Store.Member m = c.member();
            for (Iterator<JsonObject> it = HubActions.vouchers.iterator(); it.hasNext(); ) {
                JsonObject v = it.next();
                if (v.get("VOUCHERNO").getAsString().equals(c.get("VNO").trim()) && v.get("BYID").getAsString().equals(m.memberId)) {
                    it.remove();
                    return Reply.ok("Voucher " + c.get("VNO").trim() + " deleted");
                }
            }
            return Reply.fail("1", "No voucher " + c.get("VNO"));
        });

        // gift cards: operators, an operator type's cards, purchase, report
        r.action("GC_GetOperatorList", c -> {
            c.member();
            return Reply.list(seed.getAsJsonArray("giftCardOperators"));
        });
        r.action("GC_GetOperatorDetails", c -> {
            c.member();
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("giftCards")) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("OPTNM").getAsString().equalsIgnoreCase(c.get("OPID").trim())) {
                    JsonObject card = g.deepCopy();
                    card.remove("OPTNM");
                    rows.add(card);
                }
            }
            return Reply.list(rows);
        });
        r.action("GC_DOTransaction", c -> {
            Store.Member m = c.member();
            JsonObject operator = null;
            for (JsonElement e : seed.getAsJsonArray("giftCardOperators")) {
                if (e.getAsJsonObject().get("OPTNM").getAsString().equalsIgnoreCase(c.get("OPID").trim())) {
                    operator = e.getAsJsonObject();
                }
            }
            if (operator == null) {
                return Reply.fail("1", "Invalid gift card operator " + c.get("OPID"));
            }
            if (!c.get("MOBNO").trim().matches("\\d{10}")) {
                return Reply.fail("1", "Invalid mobile number " + c.get("MOBNO"));
            }
            int quantity = (int) c.amount("QTY");
            double amount = c.amount("AMT");
            if (quantity < 1 || amount <= 0) {
                return Reply.fail("1", "Invalid quantity or amount");
            }
            String trnId = store().newId();
            store().move(m, 1, -amount * quantity, "Gift card " + operator.get("OPNM").getAsString() + " x" + quantity + " Trn No. " + trnId);
            JsonObject sale = CoreActions.row("TRNID", trnId, "TRNDATE", Store.now(), "SERVICENAME", operator.get("OPNM").getAsString(),
                    "EMAIL", c.get("EMAIL").trim(), "CUSTOMERMOBILE", c.get("MOBNO").trim(), "TXNID", "GC" + trnId,
                    "QTY", String.valueOf(quantity), "AMOUNT", Store.money(amount * quantity), "RTDP", "0.00", "STATUS", "Success",
                    "RTTDS", "0.00", "CUSTONAME", (c.get("FNM").trim() + " " + c.get("LNM").trim()).trim());
            sale.addProperty("MEMBERID", m.memberId);
            giftCardSales.add(sale);
            return Reply.ok("Gift card purchased. Trn No. " + trnId).put("BALANCE", Store.balanceText(m));
        });
        r.action("GC_TransactionReport", c -> {
            Store.Member m = c.member();
            String status = statusText(c.get("STATUS"));
            JsonArray rows = new JsonArray();
            for (JsonObject s : giftCardSales) {
                if (s.get("MEMBERID").getAsString().equals(m.memberId) && Store.within(s.get("TRNDATE").getAsString(), c.get("FDT"), c.get("TDT"))
                        && (status == null || status.equalsIgnoreCase(s.get("STATUS").getAsString()))
                        && (c.get("CUMOBNO").isBlank() || s.get("CUSTOMERMOBILE").getAsString().equals(c.get("CUMOBNO").trim()))) {
                    JsonObject row = s.deepCopy();
                    row.remove("MEMBERID");
                    rows.add(row);
                }
            }
            return Reply.list(rows);
        });

        // KYC documents of the member or one of its downline (MCODE: member id or code)
        r.action("MemberKYCUpload", c -> {
            Store.Member m = c.member();
            String who = c.get("MCODE").trim();
            Store.Member owner = store().memberById(who) != null ? store().memberById(who) : store().memberByCode(who);
            if (owner == null || !(owner == m || m.memberId.equals(owner.parentId))) {
                return Reply.fail("1", "Member " + who + " is not in your downline");
            }
            if (c.get("PAN").isBlank() || c.get("PANI").isBlank()) {
                return Reply.fail("1", "PAN number and PAN card image are required");
            }
            JsonObject upload = new JsonObject();
            upload.addProperty("MEMBERID", owner.memberId);
            for (String tag : new String[]{"PAN", "PANE", "ACN", "ACE", "ACBE", "DLN", "DLE", "ECN", "ECE", "GST", "GSTE"}) {
                upload.addProperty(tag, c.get(tag));
            }
            for (String tag : new String[]{"PANI", "ACI", "ACBI", "DLI", "ECI", "GSTI"}) {
                upload.addProperty(tag, c.get(tag).length());
            }
            kycUploads.add(upload);
            owner.panNo = c.get("PAN").trim();
            owner.aadharNo = c.get("ACN").trim();
            return Reply.ok("KYC documents uploaded. They will be verified shortly.");
        });
        r.action("GetServiceLogo", c -> {
            c.member();
            biller(c.get("SID"));
            return Reply.ok(CoreActions.row("LOGO", LOGO));
        });
    }

    private static JsonObject ledgerRow(String date, String particulars, double credit, double debit, double balance) {
        return CoreActions.row("TRNDATE", date, "PARTICULARS", particulars, "CRAMT", Store.money(credit),
                "DRAMT", Store.money(debit), "BALANCE", Store.money(balance));
    }

    /** The service (biller, operator) with this id. */
    private static JsonObject biller(String serviceId) {
        JsonObject s = store().service(serviceId.trim());
        if (s == null) {
            throw new Reply.Fail("1", "Invalid biller " + serviceId);
        }
        return s;
    }

    /** DATA "fieldId|value$fieldId|value" by field id, each id one of the biller's fields. */
    private Map<String, String> fields(Call c, JsonObject biller) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : c.get("DATA").split("\\$")) {
            int bar = pair.indexOf('|');
            if (bar > 0) {
                values.put(pair.substring(0, bar).trim(), pair.substring(bar + 1));
            }
        }
        if (values.isEmpty()) {
            throw new Reply.Fail("1", "Bill details are required for " + biller.get("SERVICENAME").getAsString());
        }
        return values;
    }

    /** The unpaid bill of this biller for the customer number given in its number field. */
    private JsonObject bill(JsonObject biller, Map<String, String> values) {
        JsonObject form = form(biller);
        String customerNo = "";
        for (JsonElement e : form.getAsJsonArray("fields")) {
            JsonObject f = e.getAsJsonObject();
            if (f.get("ISPF").getAsInt() == 1) {
                customerNo = values.getOrDefault(f.get("FLDID").getAsString(), "").trim();
            }
        }
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("SID").getAsString().equals(biller.get("SERVICEID").getAsString()) && b.get("CN").getAsString().equals(customerNo)) {
                return b;
            }
        }
        if (customerNo.isEmpty()) {
            throw new Reply.Fail("1", "No bill found for " + customerNo);
        }
        // any other number has a bill too, its amount worked out from the number typed
        int amount = 100;
        for (char ch : customerNo.toCharArray()) {
            amount = (amount * 31 + ch) % 900;
        }
        LocalDate today = LocalDate.now();
        return CoreActions.row("SID", biller.get("SERVICEID").getAsString(), "CN", customerNo, "CNM", "Customer " + customerNo,
                "BILLDATE", today.format(Store.DAY), "DUEDATE", today.plusDays(15).format(Store.DAY), "AMT", Store.money(100 + amount));
    }

    /**
     * The biller's input fields: its service type's form in the seed, else the number its REMARKS name,
     * the customer's mobile and the amount, with the bill fetched.
     */
    private JsonObject form(JsonObject biller) {
        String type = biller.get("SERVICETYPE").getAsString();
        JsonObject form = seed.getAsJsonObject("billForms").getAsJsonObject(type);
        if (form == null) {
            JsonArray fields = new JsonArray();
            fields.add(field(type + "01", biller.get("REMARKS").getAsString(), "text", 20, 1, 0, 1));
            fields.add(field(type + "02", "Customer Mobile", "Numeric", 10, 0, 0, 0));
            fields.add(field(type + "03", "Amount", "Numeric", 6, 0, 1, 0));
            form = new JsonObject();
            form.addProperty("ISVBE", 1);
            form.add("fields", fields);
        }
        return form;
    }

    private static JsonObject field(String id, String name, String type, int maxLength, int number, int amount, int mandatory) {
        return CoreActions.row("FLDID", id, "FLDNAME", name, "FLDTYPE", type, "MAXLEN", maxLength, "ISPF", number,
                "ISAF", amount, "ISMND", mandatory);
    }

    /** Whether a d/M/yyyy date lies within request dates (d/M/yyyy; blank = open). */
    private static boolean onOrBetween(String date, String from, String to) {
        LocalDate d = LocalDate.parse(date.trim(), REQUEST_DAY);
        return (from.isBlank() || !d.isBefore(LocalDate.parse(from.trim(), REQUEST_DAY)))
                && (to.isBlank() || !d.isAfter(LocalDate.parse(to.trim(), REQUEST_DAY)));
    }

    private static double parseAmount(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Store.Txn txn(String trnNo) {
        for (Store.Txn t : store().transactions) {
            if (t.trnNo.equals(trnNo)) {
                return t;
            }
        }
        throw new Reply.Fail("1", "No transaction " + trnNo);
    }

    private static Store.Member downline(Store.Member parent, String memberCode) {
        Store.Member child = store().memberByCode(memberCode.trim());
        if (child == null || !parent.memberId.equals(child.parentId)) {
            throw new Reply.Fail("1", "Member " + memberCode + " is not in your downline");
        }
        return child;
    }

    /** Report STATUS codes: -1 (blank or anything else) all, 0 pending, 1 success, 2 reversed, 3 failed, 4 / 6 hold. */
    private static String statusText(String code) {
        switch (code.trim()) {
            case "0": return "Pending";
            case "1": return "Success";
            case "2": return "Refunded";
            case "3": return "Failed";
            case "4": case "6": return "Hold";
            default: return null;
        }
    }

    private static Store store() {
        return Backend.store();
    }
}
