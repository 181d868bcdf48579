package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The core's actions (com.norvalia, the hub of com.beldetor): login and session, balance, the
 * lists loaded after login, profile and credentials, complaints, click to call, member top-ups.
 * Members speak through MRREQ MOBILENO + SMSPWD ({@link Call#member()}). Empty lists answer
 * STCODE "1" "No record found".
 */
class CoreActions implements Part {

    @Override
    public void register(Backend.Routes r) {
        r.action("DoLogin", this::login);
        r.action("DoLogout", c -> {
            Store.Member m = c.member();
            for (Store.Login l : store().logins) {
                if (l.logId.equals(c.get("LOGINLOGID")) && l.memberId.equals(m.memberId)) {
                    l.loggedOut = true;
                }
            }
            return Reply.ok("Logged out successfully");
        });
        r.action("ForgotPassword", c -> {
            Store.Member m = store().memberByMobile(c.get("MOBILENO").trim());
            if (m == null || !m.smsPin.equals(c.get("SMSPWD").trim())) {
                return Reply.fail("1", "Mobile number and SMS pin do not match");
            }
            store().sms(m.mobile, "Your password is " + m.password);
            return Reply.ok("Your password has been sent to your registered mobile number");
        });
        r.action("MapDeviceID", c -> {
            c.member().deviceToken = c.get("DEVID");
            return Reply.ok("Device registered successfully");
        });
        r.action("VerifyOTP", this::verifyOtp);
        r.reqType("VOTP", this::verifyOtp);
        r.action("GetBalance", c -> {
            Store.Member m = c.member();
            return Reply.ok("Your balance is Rs. " + Store.money(m.balance))
                    .put("BALANCE", Store.balanceText(m)).put("DISCOUNT", Store.money(m.commission))
                    .put("OS", Store.money(m.outstanding)).put("DOS", Store.money(m.dmrOutstanding));
        });
        r.action("GetLastRecharge", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            List<Store.Txn> all = store().transactions;
            for (int i = all.size() - 1; i >= 0 && rows.size() < 10; i--) {
                if (all.get(i).memberId.equals(m.memberId)) {
                    rows.add(txnRow(all.get(i)));
                }
            }
            return Reply.list(rows);
        });
        r.action("GetTransactionReport", c -> {
            Store.Member m = c.member();
            String status = statusText(c.get("STATUS"));
            JsonArray rows = new JsonArray();
            for (Store.Txn t : store().transactions) {
                JsonObject s = store().service(t.serviceId);
                if (t.memberId.equals(m.memberId) && Store.within(t.date, c.get("FDT"), c.get("TDT"))
                        && (status == null || status.equalsIgnoreCase(t.status))
                        && (c.get("SERSMSCODE").isEmpty() || s.get("SMSCODE").getAsString().equalsIgnoreCase(c.get("SERSMSCODE")))) {
                    rows.add(txnRow(t));
                }
            }
            return Reply.list(rows);
        });
        r.action("GetNewsList", c -> Reply.list(forMember(c, store().news)));
        r.action("GetServiceList", c -> Reply.list(forMember(c, store().services)));
        r.action("GetStateList", c -> Reply.list(forMember(c, store().states)));
        r.action("GetNotificationsList", c -> Reply.list(forMember(c, store().notifications)));
        r.action("GetPaymentMode", c -> Reply.list(forMember(c, store().paymentModes)));
        r.action("GetMemberList", c -> {
            JsonArray rows = new JsonArray();
            for (Store.Member m : store().children(c.member())) {
                rows.add(row("FIRMNAME", m.firm, "MEMBERNAME", m.name(), "MOBILENO", m.mobile,
                        "COMMISSION", Store.money(m.commission), "BALANCE", Store.money(m.balance),
                        "MEMBERID", m.memberId, "MEMBERCODE", m.memberCode, "DMRBAL", Store.money(m.dmrBalance)));
            }
            return Reply.list(rows);
        });

        r.action("ChangePassword", c -> {
            Store.Member m = c.member();
            if (!m.password.equals(c.get("OLDPWD").trim())) {
                return Reply.fail("1", "Old password is wrong");
            }
            m.password = c.required("NEWPWD");
            return Reply.ok("Password changed successfully");
        });
        r.action("ChangeSMSPin", c -> {
            Store.Member m = c.member();
            m.smsPin = c.required("NEWPWD");
            return Reply.ok("SMS pin changed successfully");
        });
        r.action("ChangeMobileNo", c -> {
            Store.Member m = c.member();
            String mobile = c.get("NEWMOB").trim();
            if (!m.mobile.equals(c.get("OLDMOB").trim())) {
                return Reply.fail("1", "Old mobile number is wrong");
            }
            if (!mobile.matches("\\d{10}") || store().memberByMobile(mobile) != null) {
                return Reply.fail("1", "Mobile number " + mobile + " can't be used");
            }
            m.mobile = mobile;
            return Reply.ok("Mobile number changed successfully");
        });
        r.action("EditMyProfile", c -> {
            Store.Member m = c.member();
            int stateId = Integer.parseInt(c.required("STID"));
            m.firm = c.required("FIRM");
            m.firstName = c.required("FNAME");
            m.lastName = c.get("LNAME").trim();
            m.address = c.get("ADD").trim();
            if (!c.get("CITY").isBlank()) {
                m.city = c.get("CITY").trim();
            }
            m.panNo = c.get("PANNO").trim();
            m.aadharNo = c.get("AADHARNO").trim();
            m.pincode = c.get("PC").trim();
            m.stateId = stateId;
            return Reply.ok("Profile updated successfully");
        });
        r.action("MemberRegistration", c -> {
            Store.Member parent = c.loggedIn();
            String mobile = c.get("MOBILE").trim();
            if (!mobile.matches("\\d{10}") || store().memberByMobile(mobile) != null) {
                return Reply.fail("1", "Mobile number " + mobile + " can't be used");
            }
            Store.Member m = new Store.Member();
            m.memberId = store().newId();
            m.memberCode = (parent.memberType + 1 >= 3 ? "RT" : "DT") + m.memberId;
            m.userId = m.mobile = mobile;
            m.password = store().newPin(6);
            m.smsPin = store().newPin(4);
            m.memberType = parent.memberType + 1;
            m.parentId = parent.memberId;
            m.firm = c.required("FIRM");
            m.firstName = c.required("FNAME");
            m.lastName = c.get("LNAME").trim();
            m.email = c.get("EMAIL").trim();
            m.panNo = c.get("PANNO").trim();
            m.aadharNo = c.get("AADHARNO").trim();
            m.stateId = Integer.parseInt(c.required("STID"));
            m.pincode = c.get("PC").trim();
            m.pattern = c.get("PATTERNID");
            m.address = m.city = m.birthDate = "";
            for (Store.Member other : store().members) {
                if (other.memberType == m.memberType) {
                    m.rights = other.rights;
                    break;
                }
            }
            store().members.add(m);
            store().sms(mobile, "Welcome " + m.firm + ". User id " + m.userId + ", password " + m.password + ", SMS pin " + m.smsPin);
            return Reply.ok("Member registered successfully. Member code " + m.memberCode);
        });

        r.action("ComplaintRegister", c -> {
            Store.Complaint k = new Store.Complaint();
            k.memberId = c.member().memberId;
            k.id = store().newId();
            k.date = Store.today();
            k.type = c.get("CTYPE");
            k.message = c.required("CDTL");
            store().complaints.add(k);
            return Reply.ok("Complaint registered successfully. Complaint No. " + k.id);
        });
        // sent by ComplaintStatusRequest under the action its (missing) caller names: CID, or CDATE (blank = all)
        r.reqType("CMS", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Store.Complaint k : store().complaints) {
                if (k.memberId.equals(m.memberId) && (c.get("CID").isEmpty() ? c.get("CDATE").isBlank() || Store.within(k.date, c.get("CDATE"), c.get("CDATE"))
                        : k.id.equals(c.get("CID").trim()))) {
                    rows.add(row("CID", k.id, "CDATE", k.date, "CTYPE", k.type, "CDTL", k.message, "STATUS", k.status, "REPLY", k.reply));
                }
            }
            return Reply.list(rows);
        });
        r.action("GetClickToCallCounter", c -> {
            Store.Member m = c.member();
            return Reply.ok("There are " + store().callBacks.size() + " call requests ahead of you. Do you want a call back on " + m.mobile + "?");
        });
        r.action("ClickToCallRequest", c -> {
            Store.Member m = c.member();
            if (store().callBacks.contains(m.memberId)) {
                return Reply.fail("1", "Your call request is already registered");
            }
            store().callBacks.add(m.memberId);
            return Reply.ok("Your call request is registered. Our executive will call you shortly.");
        });

        // top-ups: a member asks its parent (TPR), the parent accepts or rejects (TRA) or tops up directly (TOPUP)
        r.action("TopupRequest", c -> {
            Store.Member m = c.member();
            Store.Topup t = new Store.Topup();
            t.orderId = store().newId();
            t.memberId = m.memberId;
            t.byId = m.parentId;
            t.amount = c.positive("AMOUNT");
            t.payMode = c.get("PAYMODE");
            t.bankId = c.get("BID");
            t.remarks = c.get("REM");
            t.refNo = c.get("REFNO");
            t.wallet = "2".equals(c.get("WT").trim()) ? 2 : 1;
            t.fileName = c.get("FN");
            t.fileType = c.get("FT");
            t.fileData = c.get("FI");
            t.date = Store.now();
            t.status = "0";
            store().topups.add(t);
            return Reply.ok("Topup request submitted successfully. Order No. " + t.orderId).put("OID", t.orderId);
        });
        r.action("GetTopupRequestList", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            for (Store.Topup t : store().topups) {
                Store.Member from = store().memberById(t.memberId);
                if (t.byId.equals(m.memberId) && "0".equals(t.status)) {
                    rows.add(row("FIRMNAME", from.firm, "ORDERID", t.orderId, "ORDERAMT", Store.money(t.amount),
                            "MEMBERCODE", from.memberCode, "TOPUPAMT", Store.money(t.amount), "BANKNAME", bankName(t.bankId),
                            "PAYMENTMODE", payMode(t.payMode), "DISCPER", "0.00", "DISCRS", "0.00", "ORDERDATE", t.date,
                            "WT", String.valueOf(t.wallet), "WTN", walletName(t.wallet), "FILE", t.fileName.isEmpty() ? 0 : 1,
                            "REFNO", t.refNo));
                }
            }
            return Reply.list(rows);
        });
        r.action("TopupRequestAction", c -> {
            Store.Member m = c.member();
            Store.Topup t = null;
            for (Store.Topup x : store().topups) {
                if (x.orderId.equals(c.get("ORDERID").trim()) && x.byId.equals(m.memberId) && "0".equals(x.status)) {
                    t = x;
                }
            }
            if (t == null) {
                return Reply.fail("1", "No pending topup request " + c.get("ORDERID"));
            }
            t.actionRemarks = c.get("REM");
            if ("9".equals(c.get("ACTION").trim())) {
                t.status = "9";
                return Reply.ok("Topup request rejected").put("BALANCE", Store.balanceText(m));
            }
            if (!"1".equals(c.get("ACTION").trim())) {
                return Reply.fail("1", "Invalid action " + c.get("ACTION"));
            }
            int wallet = c.get("WT").isBlank() ? t.wallet : "2".equals(c.get("WT").trim()) ? 2 : 1;
            topUp(m, store().memberById(t.memberId), c.positive("AMOUNT"), wallet, t);
            return Reply.ok("Topup of Rs. " + Store.money(t.topupAmount) + " done").put("BALANCE", Store.balanceText(m));
        });
        // TopupTransferFirst sends TOPUP (action TopupTransfer) when a member in its list is tapped
        r.reqType("TOPUP", c -> {
            Store.Member m = c.member();
            Store.Member child = store().memberByCode(c.get("MEMBERCODE").trim());
            if (child == null || !m.memberId.equals(child.parentId)) {
                return Reply.fail("1", "Member " + c.get("MEMBERCODE") + " is not in your downline");
            }
            Store.Topup t = new Store.Topup();
            t.orderId = store().newId();
            t.memberId = child.memberId;
            t.byId = m.memberId;
            t.amount = c.positive("AMOUNT");
            t.date = Store.now();
            topUp(m, child, t.amount, "2".equals(c.get("WT").trim()) ? 2 : 1, t);
            store().topups.add(t);
            return Reply.ok("Topup of Rs. " + Store.money(t.amount) + " to " + child.firm + " done")
                    .put("BALANCE", Store.balanceText(m));
        });
        r.action("GetTopupList", c -> {
            Store.Member m = c.member();
            JsonArray rows = new JsonArray();
            double total = 0;
            for (Store.Topup t : store().topups) {
                Store.Member to = store().memberById(t.memberId);
                if (t.byId.equals(m.memberId) && "1".equals(t.status) && Store.within(t.topupDate, c.get("FDT"), c.get("TDT"))
                        && (c.get("MEMBERCODE").isBlank() || to.memberCode.equalsIgnoreCase(c.get("MEMBERCODE").trim()))) {
                    total += t.topupAmount;
                    rows.add(row("FIRMNAME", to.firm, "MEMBERCODE", to.memberCode, "ORDERID", Integer.parseInt(t.orderId),
                            "ORDERDATE", t.date, "ORDERAMT", Store.money(t.amount), "PAYMENTMODE", payMode(t.payMode),
                            "TOPUPDATE", t.topupDate, "TOPUPAMT", Store.money(t.topupAmount), "WTN", walletName(t.wallet)));
                }
            }
            return Reply.list(rows).put("TOTALAMT", Store.money(total));
        });
        r.action("GetTopupReceiveList", c -> {
            Store.Member m = c.member();
            String st = c.get("ST").trim();
            JsonArray rows = new JsonArray();
            for (Store.Topup t : store().topups) {
                if (t.memberId.equals(m.memberId) && (st.isEmpty() || "-1".equals(st) || st.equals(t.status))
                        && Store.within(t.date, c.get("FDT"), c.get("TDT"))) {
                    Store.Member by = store().memberById(t.byId);
                    rows.add(row("ORDERDATE", t.date, "ORDERAMT", Store.money(t.amount), "PAYMENTMODE", payMode(t.payMode),
                            "TOPUPDATE", t.topupDate, "TOPUPAMT", Store.money(t.topupAmount),
                            "TOPUPBY", by != null ? by.firm : store().company.firm,
                            "STATUS", "1".equals(t.status) ? "Accepted" : "9".equals(t.status) ? "Rejected" : "Pending",
                            "REMARKS", t.actionRemarks.isEmpty() ? t.remarks : t.actionRemarks, "WTN", walletName(t.wallet)));
                }
            }
            return Reply.list(rows);
        });
    }

    private Reply login(Call c) {
        Store s = store();
        Store.Member m = s.member(c.get("USERID").trim());
        if (m == null || !m.password.equals(c.get("PWD").trim())) {
            return Reply.fail("1", "Invalid user id or password");
        }
        int version;
        try {
            version = Integer.parseInt(c.get("VER").trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        if (version < s.minVersion) {
            return Reply.fail("2", "A new version of the app is available. Please update to continue.");
        }
        Store.Login l = new Store.Login();
        l.logId = s.newId();
        l.memberId = m.memberId;
        l.model = c.get("MODEL");
        l.os = c.get("OS");
        l.version = c.get("VER");
        l.lon = c.get("LONG");
        l.lat = c.get("LAT");
        l.date = Store.now();
        s.logins.add(l);
        int otp = 0;
        if (m.otpLogin && "1".equals(c.get("OTP").trim())) {
            otp = 1;
            m.otp = s.newPin(6);
            s.sms(m.mobile, "Your login OTP is " + m.otp);
        }
        Store.Member p = s.memberById(m.parentId);
        Reply r = Reply.ok("Login successful");
        for (Map.Entry<String, JsonElement> e : s.settings.entrySet()) {
            r.put(e.getKey(), e.getValue());
        }
        return r.put("MRIGHTS", m.rights).put("BAL", Store.balanceText(m)).put("MEMBERCODE", m.memberCode)
                .put("FNAME", m.firstName).put("LNAME", m.lastName).put("BDATE", m.birthDate)
                .put("COMM", Store.money(m.commission)).put("CITY", m.city).put("EMAIL", m.email)
                .put("PATTERN", m.pattern).put("FIRM", m.firm).put("ADD", m.address).put("MOBNO", m.mobile)
                .put("SMSPWD", m.smsPin).put("MEMBERTYPE", String.valueOf(m.memberType)).put("MEMBERID", m.memberId)
                .put("LOGINLOGID", l.logId).put("PARENTID", m.parentId)
                .put("PARENTFIRM", p != null ? p.firm : s.company.firm)
                .put("PARENTNAME", p != null ? p.name() : s.company.name)
                .put("PARENTMOBILE", p != null ? p.mobile : s.company.mobile)
                .put("OS", Store.money(m.outstanding)).put("DOS", Store.money(m.dmrOutstanding))
                .put("AN", m.aadharNo).put("PCN", m.panNo)
                .put("STID", m.stateId).put("PC", m.pincode).put("OTP", otp).put("DEVID", m.deviceToken)
                .put("BDETAILS", s.companyBanks);
    }

    private Reply verifyOtp(Call c) {
        Store.Member m = c.member();
        if (m.otp.isEmpty() || !m.otp.equals(c.get("OTP").trim())) {
            return Reply.fail("1", "Invalid OTP");
        }
        m.otp = "";
        return Reply.ok("OTP verified successfully");
    }

    private void topUp(Store.Member from, Store.Member to, double amount, int wallet, Store.Topup t) {
        store().move(from, wallet, -amount, "Topup to " + to.firm + " (" + to.memberCode + ") Order " + t.orderId);
        store().move(to, wallet, amount, "Topup from " + from.firm + " (" + from.memberCode + ") Order " + t.orderId);
        t.status = "1";
        t.wallet = wallet;
        t.topupAmount = amount;
        t.topupDate = Store.now();
    }

    private JsonObject txnRow(Store.Txn t) {
        JsonObject s = store().service(t.serviceId);
        return row("TRNNO", t.trnNo, "SERNAME", s.get("SERVICENAME").getAsString(), "CUSTNO", t.customerNo,
                "AMT", Store.money(t.amount), "STATUS", t.status, "TRNDATE", t.date, "OPRID", t.operatorRef,
                "STATUSMSG", t.statusMsg, "SERID", t.serviceId, "SERTYPE", s.get("SERVICETYPE").getAsString(),
                "SERVICETYPE", s.get("SERVICETYPE").getAsString(),
                "OPRI", s.get("SMSCODE").getAsString(),
                "RTDP", Store.money(t.amount > 0 ? t.discount * 100 / t.amount : 0), "RTDR", Store.money(t.discount));
    }

    /** Report STATUS codes: -1 (or blank) all, 0 pending, 1 success, 2 refunded, 3 failed, 4 / 6 hold. */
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

    private String bankName(String bankId) {
        for (JsonElement e : store().companyBanks) {
            if (e.getAsJsonObject().get("BID").getAsString().equals(bankId)) {
                return e.getAsJsonObject().get("BNAME").getAsString();
            }
        }
        return "";
    }

    private String payMode(String id) {
        for (JsonElement e : store().paymentModes) {
            if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
                return e.getAsJsonObject().get("NAME").getAsString();
            }
        }
        return id;
    }

    private static String walletName(int wallet) {
        return wallet == 2 ? "DMR Wallet" : "Main Wallet";
    }

    private static Store store() {
        return Backend.store();
    }

    /** Checks the member, then answers the rows. */
    private static JsonArray forMember(Call c, JsonArray rows) {
        c.member();
        return rows;
    }

    /** A row of key / value pairs (strings, numbers). */
    static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : v.toString());
            }
        }
        return o;
    }
}
