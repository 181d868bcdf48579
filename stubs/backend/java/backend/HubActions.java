/*
 * Stands in for the hub's request handlers. Each handler is registered under an action or
 * request-type name. It checks the caller and fields through the Call, changes the shared Store or
 * this class's static lists, and answers with a Reply. The downline check fails by throwing
 * Reply.Fail rather than returning a Reply. reset must run before any handler that reads seed,
 * since seed stays null until then. It also clears upiState, which MoneyActions fills on
 * onboarding and KYC; NPP_UPIATMKYCStatus reads that state and answers 4 when a member has none.
 * Sign-up makes a member under the company, copies rights from the first member of the same type
 * and sends the new login by SMS.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start screens and the hub (com.beldetor): the public sign-up and enquiry forms, recharges,
 * transaction status, discount matrix, own ledger, member debit and vouchers, redeem, DTH
 * activation, and the keys the hub hands to the AEPS, micro-ATM, Novity and UPI collect screens. Its own data (DTH offers, the keys) comes from seed-hub.json.
 */
class HubActions implements Part {
    /** Recorded by the hub's forms (tests read them). */
    static final List<JsonObject> enquiries = new ArrayList<>(), vouchers = new ArrayList<>(), activations = new ArrayList<>(),
            microAtmReports = new ArrayList<>();
    /** UPI collect state per member id: 4 onboarding, 0 KYC pending, 1 ready (none yet = 4). */
    static final Map<String, Integer> upiState = new HashMap<>();
    private JsonObject seed;

    @Override
    public void reset() {
        seed = Backend.seed("seed-hub.json");
        enquiries.clear();
        vouchers.clear();
        activations.clear();
        microAtmReports.clear();
        upiState.clear();
    }

    @Override
    public void register(Backend.Routes r) {
        r.action("MemberSignup", this::signup);
        r.action("MembershipEnquiry", c -> {
            c.required("FIRM");
            c.required("FNAME");
            if (!c.get("MOBILE").trim().matches("\\d{10}")) {
                return Reply.fail("1", "Invalid mobile number " + c.get("MOBILE"));
            }
            enquiries.add(copy(c));
            return Reply.ok("Thank you. We will get back to you soon.");
        });
        r.reqType("PPB", c -> {
            Store.Member m = c.member();
            JsonObject service = store().service(c.get("OPCODE").trim());
            if (service == null || !("1".equals(type(service)) || "2".equals(type(service)))) {
                return Reply.fail("1", "Invalid operator " + c.get("OPCODE"));
            }
            String number = c.required("CMOBNO");
            double amount = c.positive("AMT");
            Store.Txn t = store().addTransaction(m, service.get("SERVICEID").getAsString(), number, amount, "Success", "Recharge successful");
            t.operatorRef = service.get("SMSCODE").getAsString() + t.trnNo;
            return Reply.ok("Recharge of Rs. " + Store.money(amount) + " to " + number + " successful. Trn No. " + t.trnNo)
                    .put("BALANCE", Store.balanceText(m));
        });
        r.reqType("TRNST", c -> {
            Store.Member m = c.member();
            Store.Txn found = null;
            for (Store.Txn t : store().transactions) {
                if (t.memberId.equals(m.memberId) && (c.get("TRNNO").isBlank() || t.trnNo.equals(c.get("TRNNO").trim()))
                        && (c.get("CNO").isBlank() || t.customerNo.equals(c.get("CNO").trim()))) {
                    found = t;
                }
            }
            if (found == null) {
                return Reply.fail("1", "No transaction found");
            }
            return Reply.ok(CoreActions.row("TRNNO", found.trnNo, "SERNAME", store().service(found.serviceId).get("SERVICENAME").getAsString(),
                    "CUSTNO", found.customerNo, "AMT", Store.money(found.amount), "STATUS", found.status, "TRNDATE", found.date,
                    "OPRID", found.operatorRef, "STATUSMSG", found.statusMsg));
        });
        r.reqType("GDM", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (JsonElement e : store().services) {
                rows.add(CoreActions.row("SERNAME", e.getAsJsonObject().get("SERVICENAME").getAsString(), "DISC", Store.money(m.commission), "DTYPE", "%"));
            }
            return Reply.ok(rows);
        });
        r.action("GetMyLedger", c -> {
            Store.Member m = c.member();
            int wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            JsonArray rows = new JsonArray();
            for (Store.Ledger l : store().ledger) {
                if (l.memberId.equals(m.memberId) && l.wallet == wallet && Store.within(l.date, c.get("FDT"), c.get("TDT"))) {
                    rows.add(CoreActions.row("TRNDATE", l.date, "PARTICULARS", l.particulars, "CRAMT", Store.money(l.credit),
                            "DRAMT", Store.money(l.debit), "BALANCE", Store.money(l.balance)));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No record found") : Reply.ok(rows);
        });
        r.reqType("DEB", c -> {
            Store.Member m = c.member();
            Store.Member child = downline(m, c.get("MEMBERCODE"));
            double amount = c.positive("AMOUNT");
            int wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            String reason = c.required("REASON");
            store().move(child, wallet, -amount, "Debited by " + m.firm + ": " + reason);
            store().move(m, wallet, amount, "Debit from " + child.firm + " (" + child.memberCode + "): " + reason);
            return Reply.ok("Rs. " + Store.money(amount) + " debited from " + child.firm).put("BALANCE", Store.balanceText(m));
        });
        r.reqType("MVE", c -> {
            Store.Member m = c.member();
            Store.Member child = downline(m, c.get("MEMBERCODE"));
            JsonObject v = copy(c);
            v.addProperty("VOUCHERNO", store().newId());
            v.addProperty("BYID", m.memberId);
            v.addProperty("MEMBERID", child.memberId);
            c.positive("AMOUNT");
            vouchers.add(v);
            return Reply.ok("Voucher saved. Voucher No. " + v.get("VOUCHERNO").getAsString());
        });
        r.reqType("RED", c -> {
            Store.Member m = c.member();
            double amount = c.positive("AMT");
            store().move(m, 2, -amount, "Redeemed to main wallet");
            store().move(m, 1, amount, "Redeemed from DMR wallet");
            return Reply.ok("Rs. " + Store.money(amount) + " redeemed to your main wallet").put("BALANCE", Store.balanceText(m));
        });
        r.reqType("DAGOL", c -> {
            c.member();
            JsonArray rows = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("dthOffers")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("SID").getAsString().equals(c.get("SID").trim()) && o.get("BTID").getAsString().equals(c.get("BTID").trim())) {
                    rows.add(CoreActions.row("OID", o.get("OID").getAsString(), "ONM", o.get("ONM").getAsString(),
                            "AMT", o.get("AMT").getAsString(), "RTD", o.get("RTD").getAsString()));
                }
            }
            return rows.size() == 0 ? Reply.fail("1", "No offers for this box type") : Reply.ok(rows);
        });
        r.action("DA_TransactionRequest", c -> {
            Store.Member m = c.member();
            JsonObject offer = null;
            for (JsonElement e : seed.getAsJsonArray("dthOffers")) {
                if (e.getAsJsonObject().get("OID").getAsString().equals(c.get("OID").trim())
                        && e.getAsJsonObject().get("SID").getAsString().equals(c.get("SID").trim())) {
                    offer = e.getAsJsonObject();
                }
            }
            if (offer == null) {
                return Reply.fail("1", "Invalid offer " + c.get("OID"));
            }
            c.required("FN");
            c.required("ADR");
            if (!c.get("CM").trim().matches("\\d{10}")) {
                return Reply.fail("1", "Invalid customer mobile " + c.get("CM"));
            }
            Store.Txn t = store().addTransaction(m, c.get("SID").trim(), c.get("CM").trim(), offer.get("AMT").getAsDouble(),
                    "Pending", "Activation requested: " + offer.get("ONM").getAsString());
            JsonObject a = copy(c);
            a.addProperty("REQID", t.trnNo);
            activations.add(a);
            return Reply.ok("DTH activation booked. Request No. " + t.trnNo);
        });
        r.action("NPP_UPIATMKYCStatus", c -> {
            Store.Member m = c.member();
            int state = upiState.getOrDefault(m.memberId, 4);
            switch (state) {
                case 0:
                    return Reply.code("0", CoreActions.row("PIDWADH", "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=", "REFKEY", "UPK" + m.memberId));
                case 1:
                    return Reply.code("1", "Enter the amount to collect");
                default:
                    return Reply.code("4", "Please complete the merchant onboarding");
            }
        });
        r.action("MGAEPSParameter", c -> {
            c.member();
            JsonObject keys = seed.getAsJsonObject("microAtm").deepCopy();
            keys.addProperty("CREFID", "MATM" + store().newId());
            return Reply.ok(keys);
        });
        r.action("MATM_TransactionStatusUpdate", c -> {
            c.member();
            microAtmReports.add(copy(c));
            return Reply.ok("Transaction status updated for " + c.get("REFNO"));
        });
        r.action("AEPSParameter", c -> {
            Store.Member m = c.member();
            JsonObject keys = seed.getAsJsonObject("aeps").deepCopy();
            keys.addProperty("UC", m.memberCode);
            return Reply.ok(keys);
        });
    }

    /** The public sign-up (MSUP): a member of the type asked for, under the company, told its login by SMS. */
    private Reply signup(Call c) {
        String mobile = c.get("MOBILE").trim();
        if (!mobile.matches("\\d{10}") || store().memberByMobile(mobile) != null) {
            return Reply.fail("1", "Mobile number " + mobile + " can't be used");
        }
        Store.Member m = new Store.Member();
        m.memberId = store().newId();
        m.memberType = Integer.parseInt(c.required("MTYPE"));
        m.memberCode = (m.memberType >= 3 ? "RT" : "DT") + m.memberId;
        m.userId = m.mobile = mobile;
        m.password = store().newPin(6);
        m.smsPin = store().newPin(4);
        m.parentId = store().company.memberId;
        m.firm = c.required("FIRM");
        m.firstName = c.required("FNAME");
        m.lastName = c.get("LNAME").trim();
        m.city = c.get("CITY").trim();
        m.email = c.get("EMAIL").trim();
        m.stateId = Integer.parseInt(c.get("STID").trim());
        m.pincode = c.get("PC").trim();
        m.address = c.get("ADD").trim();
        m.birthDate = m.pattern = "";
        for (Store.Member other : store().members) {
            if (other.memberType == m.memberType) {
                m.rights = other.rights;
                break;
            }
        }
        store().members.add(m);
        store().sms(mobile, "Welcome " + m.firm + ". User id " + m.userId + ", password " + m.password + ", SMS pin " + m.smsPin);
        return Reply.ok("Registration successful. Your login details are sent to " + mobile);
    }

    private static Store.Member downline(Store.Member parent, String memberCode) {
        Store.Member child = store().memberByCode(memberCode.trim());
        if (child == null || !parent.memberId.equals(child.parentId)) {
            throw new Reply.Fail("1", "Member " + memberCode + " is not in your downline");
        }
        return child;
    }

    private static String type(JsonObject service) {
        return service.get("SERVICETYPE").getAsString();
    }

    private static JsonObject copy(Call c) {
        JsonObject o = new JsonObject();
        c.fields.forEach(o::addProperty);
        return o;
    }

    private static Store store() {
        return Backend.store();
    }
}
