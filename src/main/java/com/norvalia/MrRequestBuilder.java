/*
 * Assembles the XML text of request messages as plain strings. Each one is an MRREQ root element
 * whose first child is REQTYPE, holding either a fixed code or the caller's reqType. Most builders
 * then add MOBILENO and SMSPWD, read from StatusHandler at call time, followed by request-specific
 * child elements in the exact order they are concatenated. The LOGIN, FORPAS, MREG,
 * firm-registration, TRNST and CHPIN builders replace or alter that credential pair, and the HTBK
 * builder also reads route and passenger data from static fields on AppConstants. Values go in as
 * given apart from trim(), number-to-text conversion, and the escapeXml pass applied to the REM,
 * REMARKS and CDTL elements.
 */
package com.norvalia;

import com.norvalia.BeansLib.StatusHandler;

/**
 * Holds no fields, only static builders and one private helper. Every public method returns a
 * complete document that starts with <MRREQ> and ends with </MRREQ>. A NullPointerException from
 * any trim() call aborts the build before anything is returned.
 */
public class MrRequestBuilder {
    /**
     * Replaces the five characters XML reserves with their predefined entities, so a value
     * containing them cannot close an element early or open a new one. Its callers pass an already
     * trimmed string, so a null input fails at that trim() before reaching this method.
     */
    private static String escapeXml(String s) {
        // The ampersand must be replaced first, because the later replacements add & characters of
        // their own and escaping & afterwards would turn &lt; into &amp;lt;. Example: "A&B <x>"
        // becomes "A&amp;B &lt;x&gt;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * Returns only the header: a fixed REQTYPE plus the stored mobile number and SMS password,
     * each trimmed. If StatusHandler returns null for either value, trim() throws
     * NullPointerException, and this holds for every builder that reads them.
     */
    public static String buildBalanceQuery() {
        // Each builder reads the header values from StatusHandler again on every call, so a change
        // to the stored credentials shows up in the next request that is built.
        return "<MRREQ>"
                + "<REQTYPE>GGL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * All eleven string arguments are trimmed, so any null argument throws NullPointerException.
     * Only remarks is also escaped. The parameters arrive as fn, ft, fi but are written as FN, FI,
     * FT, so passing ft and fi in the wrong order silently swaps those two elements.
     */
    public static String buildPaymentTransferRequest(String payMode, String amount, String bid, String remarks, String wt,
                                                     String ot, String acno, String fn, String ft, String fi, String refNo) {
        // REM is escaped after trimming, so a remark of " Rent & fees " is written as Rent &amp;
        // fees, without its surrounding spaces.
        return "<MRREQ>"
                + "<REQTYPE>TPR</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PAYMODE>" + payMode.trim() + "</PAYMODE>"
                + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                + "<BID>" + bid.trim() + "</BID>"
                + "<REM>" + escapeXml(remarks.trim()) + "</REM>"
                + "<WT>" + wt.trim() + "</WT>"
                + "<OT>" + ot.trim() + "</OT>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<FN>" + fn.trim() + "</FN>"
                + "<FI>" + fi.trim() + "</FI>"
                + "<FT>" + ft.trim() + "</FT>"
                + "<REFNO>" + refNo.trim() + "</REFNO>"
                + "</MRREQ>";
    }

    /**
     * proId and itemType are ints and are written in plain decimal, so 0 appears as 0 and a
     * negative value keeps its minus sign. reqType comes from the caller and is trimmed.
     */
    public static String buildProductRequest(String reqType, int proId, int itemType) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PROID>" + proId + "</PROID>"
                + "<ITYPE>" + itemType + "</ITYPE>"
                + "</MRREQ>";
    }

    /**
     * The two branches differ only in REM. A null rem yields an empty REM element instead of the
     * NullPointerException that rem.trim() would raise. orderId, amount, action and wt are trimmed
     * in both branches and must be non-null.
     */
    public static String buildTransactionRequest(String orderId, String amount, String action, String wt, String rem) {
        // Only null is special-cased here. An empty or blank rem takes the else branch and trims
        // to an empty REM, which gives the same output as the null case.
        if (rem == null) {
            // Null-rem form: REM is still present but empty, so both layouts carry the same child
            // elements in the same order.
            return "<MRREQ>"
                    + "<REQTYPE>TRA</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<ORDERID>" + orderId.trim() + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM></REM>"
                    + "<WT>" + wt.trim() + "</WT>"
                    + "</MRREQ>";
        } else {
            // Here rem is trimmed but not passed through escapeXml, unlike the REM element of the
            // TPR builder.
            return "<MRREQ>"
                    + "<REQTYPE>TRA</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<ORDERID>" + orderId.trim() + "</ORDERID>"
                    + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                    + "<ACTION>" + action.trim() + "</ACTION>"
                    + "<REM>" + rem.trim() + "</REM>"
                    + "<WT>" + wt.trim() + "</WT>"
                    + "</MRREQ>";
        }
    }

    /**
     * Adds one TID element to the header; reqType and tid are both trimmed and must be non-null.
     * buildTidQuery gives identical output for the same arguments.
     */
    public static String buildTransactionStatusRequest(String reqType, String tid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + tid.trim() + "</TID>"
                + "</MRREQ>";
    }

    /**
     * amount is a double, so its text comes from Double.toString: 500 becomes 500.0, and 12345678
     * becomes 1.2345678E7 because that format switches to scientific notation from 10^7 upward. wt
     * is an int; memberCode and gv are trimmed.
     */
    public static String buildTopUpRequest(String memberCode, double amount, int wt, String gv) {
        return "<MRREQ>"
                + "<REQTYPE>TOPUP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + amount + "</AMOUNT>"
                + "<WT>" + wt + "</WT>"
                + "<GV>" + gv.trim() + "</GV>"
                + "</MRREQ>";
    }

    /**
     * pf1, pf2 and cpf are inserted without trim(), so a null among them is written as the text
     * null instead of throwing. Every other string argument is trimmed and must be non-null. The
     * elements run PF1, PF2, CPF, UCN and only then PFN1, PFN2, CPN, which is not the parameter
     * order.
     */
    public static String buildEkycRequest(String cm, String ipId, String ipVal, String pc, String pf1, String pfn1, String pf2, String pfn2, String cpf, String cpn, String ucn) {
        return "<MRREQ>"
                + "<REQTYPE>EKYC</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<IPID>" + ipId.trim() + "</IPID>"
                + "<IPVAL>" + ipVal.trim() + "</IPVAL>"
                + "<PC>" + pc.trim() + "</PC>"
                + "<PF1>" + pf1 + "</PF1>"
                + "<PF2>" + pf2 + "</PF2>"
                + "<CPF>" + cpf + "</CPF>"
                + "<UCN>" + ucn.trim() + "</UCN>"
                + "<PFN1>" + pfn1.trim() + "</PFN1>"
                + "<PFN2>" + pfn2.trim() + "</PFN2>"
                + "<CPN>" + cpn.trim() + "</CPN>"
                + "</MRREQ>";
    }

    /**
     * serCode picks between two layouts that differ only in SERSMSCODE: null or exactly "0" gives
     * an empty element, and anything else gives its trimmed value. fromDt, toDt and status are
     * trimmed in both branches.
     */
    public static String buildReportRequest(String reqType, String fromDt, String toDt, String serCode, String status) {
        // The test uses the untrimmed value. So " 0" fails equals("0"), takes the else branch and
        // is written as 0 after trimming, while "0" itself yields an empty element.
        if (serCode == null || serCode.equals("0")) {
            // SERSMSCODE stays present but empty, so both layouts carry the same seven child
            // elements.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SERSMSCODE></SERSMSCODE>"
                    + "<FDT>" + fromDt.trim() + "</FDT>"
                    + "<TDT>" + toDt.trim() + "</TDT>"
                    + "<STATUS>" + status.trim() + "</STATUS>"
                    + "</MRREQ>";
        } else {
            // Non-default form: the trimmed serCode fills SERSMSCODE and the rest matches the
            // other branch.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SERSMSCODE>" + serCode.trim() + "</SERSMSCODE>"
                    + "<FDT>" + fromDt.trim() + "</FDT>"
                    + "<TDT>" + toDt.trim() + "</TDT>"
                    + "<STATUS>" + status.trim() + "</STATUS>"
                    + "</MRREQ>";
        }
    }

    /**
     * A header-only request with a fixed REQTYPE and no arguments, so its content depends only on
     * what StatusHandler returns at the moment of the call.
     */
    public static String buildLastRechargeQuery() {
        return "<MRREQ>"
                + "<REQTYPE>LASTRECH</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * Sends the stored mobile number and SMS password under UID and PWD rather than MOBILENO and
     * SMSPWD. trnNo and cno are trimmed and must be non-null.
     */
    public static String buildTransactionStatusByTrnNoRequest(String trnNo, String cno) {
        return "<MRREQ>"
                + "<REQTYPE>TRNST</REQTYPE>"
                + "<UID>" + StatusHandler.getMobileNo().trim() + "</UID>"
                + "<PWD>" + StatusHandler.getSmsPwd().trim() + "</PWD>"
                + "<TRNNO>" + trnNo.trim() + "</TRNNO>"
                + "<CNO>" + cno.trim() + "</CNO>"
                + "</MRREQ>";
    }

    /**
     * Does not read StatusHandler, so it can be built before any credentials are stored; the
     * identity comes from userId and pwd. ver and otp are ints, so otp cannot carry leading zeros:
     * a value of 482 is written as 482. lon and lat are not trimmed, and a null for either becomes
     * the text null.
     */
    public static String buildLoginRequest(String userId, String pwd, String model, String os, int ver, int otp, String lon, String lat) {
        return "<MRREQ>"
                + "<REQTYPE>LOGIN</REQTYPE>"
                + "<USERID>" + userId.trim() + "</USERID>"
                + "<PWD>" + pwd.trim() + "</PWD>"
                + "<MODEL>" + model.trim() + "</MODEL>"
                + "<OS>" + os.trim() + "</OS>"
                + "<VER>" + ver + "</VER>"
                + "<OTP>" + otp + "</OTP>"
                + "<LONG>" + lon + "</LONG>"
                + "<LAT>" + lat + "</LAT>"
                + "</MRREQ>";
    }

    /**
     * Fixed REQTYPE with two trimmed values, pgTrnId and statusMsg, so both must be non-null.
     */
    public static String buildPgStatusUpdateRequest(String pgTrnId, String statusMsg) {
        return "<MRREQ>"
                + "<REQTYPE>PGTF</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PGTRNID>" + pgTrnId.trim() + "</PGTRNID>"
                + "<STATUSMSG>" + statusMsg.trim() + "</STATUSMSG>"
                + "</MRREQ>";
    }

    /**
     * Adds a third StatusHandler value, the login log id, after the header. It is trimmed like the
     * other two, so all three must be non-null when this request is built.
     */
    public static String buildLogoutRequest() {
        return "<MRREQ>"
                + "<REQTYPE>LOGOUT</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<LOGINLOGID>" + StatusHandler.getLoginLogId().trim() + "</LOGINLOGID>"
                + "</MRREQ>";
    }

    /**
     * Fixed REQTYPE with BKID and TYPE, both trimmed strings. In buildTypedRequest, by contrast,
     * TYPE is an int and is left out when it is zero.
     */
    public static String buildSeatBlockTimeoutRequest(String bkId, String type) {
        return "<MRREQ>"
                + "<REQTYPE>HSBTO</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "<TYPE>" + type.trim() + "</TYPE>"
                + "</MRREQ>";
    }

    /**
     * Every string argument is trimmed, so an empty filter must be passed as "" rather than null;
     * st is an int and is always written. rmn comes before smn in the parameters, but the output
     * writes SMN before RMN.
     */
    public static String buildTransactionListRequest(String reqType, String fdt, String tdt, int st, String rmn, String smn, String trnId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<ST>" + st + "</ST>"
                + "<SMN>" + smn.trim() + "</SMN>"
                + "<RMN>" + rmn.trim() + "</RMN>"
                + "<TRNID>" + trnId.trim() + "</TRNID>"
                + "</MRREQ>";
    }

    /**
     * Header plus a trimmed BKID, with reqType also trimmed. For the same arguments it returns
     * exactly what buildBookingDetailRequest returns.
     */
    public static String buildBookingRequest(String reqType, String bkId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "</MRREQ>";
    }

    /**
     * reqType, cm, rno, amt, chn and logId are trimmed. lo, la and ga are inserted as given, so
     * their spaces survive and a null becomes the text null. iis is an int written in decimal.
     */
    public static String buildRechargeRequest(String reqType, String cm, String rno, String amt, String chn, String logId, String lo, String la, String ga, int iis) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<AMT>" + amt.trim() + "</AMT>"
                + "<CHN>" + chn.trim() + "</CHN>"
                + "<LOGID>" + logId.trim() + "</LOGID>"
                + "<LO>" + lo + "</LO>"
                + "<LA>" + la + "</LA>"
                + "<GA>" + ga + "</GA>"
                + "<IIS>" + iis + "</IIS>"
                + "</MRREQ>";
    }

    /**
     * la decides whether the LO, LA and GA elements appear at all. sid is not trimmed in either
     * branch, while reqType and data are.
     */
    public static String buildDataSubmitRequest(String reqType, String sid, String data, String lo, String la, String ga) {
        // Only an exactly empty la drops the location trio. A null la throws NullPointerException
        // from equals, and a single space counts as present, giving <LA> </LA>. lo and ga are not
        // checked, so they can be empty while la is set.
        if (la.equals("")) {
            // Short form with five children and no LO, LA or GA.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SID>" + sid + "</SID>"
                    + "<DATA>" + data.trim() + "</DATA>"
                    + "</MRREQ>";
        } else {
            // Long form: LO, LA and GA follow DATA, all three untrimmed.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<SID>" + sid + "</SID>"
                    + "<DATA>" + data.trim() + "</DATA>"
                    + "<LO>" + lo + "</LO>"
                    + "<LA>" + la + "</LA>"
                    + "<GA>" + ga + "</GA>"
                    + "</MRREQ>";
        }
    }

    /**
     * Header-only query with a fixed REQTYPE. It has the same shape as the balance, news,
     * wallet-amount, transfer-list and slab-list queries and differs from them only in that code.
     */
    public static String buildMemberListQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GML</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * otp is a String here and is trimmed, so a leading zero in a code such as 0482 is kept,
     * unlike the int otp of the login builder.
     */
    public static String buildVerifyOtpRequest(String otp) {
        return "<MRREQ>"
                + "<REQTYPE>VOTP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * reqType is written without trim(), so any spaces in it reach REQTYPE; cm and rno are
     * trimmed. buildCustomerRefRequest and buildCmRnoRequest write the same elements but trim
     * reqType.
     */
    public static String buildCustomerQueryRequest(String reqType, String cm, String rno) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "</MRREQ>";
    }

    /**
     * Only cm, ifsc and bmn are trimmed; bn and acno go in exactly as passed, and bkId is an int.
     * buildBankAccountUpdateRequest has the same elements but trims acno and not bmn, so swapping
     * one builder for the other changes how whitespace is handled.
     */
    public static String buildBankAccountRequest(String reqType, String cm, String bn, int bkId, String acno, String ifsc, String bmn) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<BN>" + bn + "</BN>"
                + "<BKID>" + bkId + "</BKID>"
                + "<ACNO>" + acno + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<BMN>" + bmn.trim() + "</BMN>"
                + "</MRREQ>";
    }

    /**
     * Header plus a trimmed CM. reqType is left untrimmed, which is the only difference from
     * buildCmRequest.
     */
    public static String buildCustomerRequest(String reqType, String cm) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "</MRREQ>";
    }

    /**
     * amount and vDate are strings that are only trimmed, so their format is whatever the caller
     * supplies. remarks is trimmed and then escaped, so "<b>ok</b>" becomes &lt;b&gt;ok&lt;/b&gt;.
     */
    public static String buildMoneyTransferRequest(String memberCode, String refNo, String amount, String vDate, String remarks, String wt) {
        return "<MRREQ>"
                + "<REQTYPE>MVE</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>"
                + "<REFNO>" + refNo.trim() + "</REFNO>"
                + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                + "<VDATE>" + vDate.trim() + "</VDATE>"
                + "<REMARKS>" + escapeXml(remarks.trim()) + "</REMARKS>"
                + "<WT>" + wt.trim() + "</WT>"
                + "</MRREQ>";
    }

    /**
     * Only cm is trimmed; reqType and the coordinates lt, lg and gac are inserted as passed. The
     * coordinates are strings, so the caller sets their precision and decimal separator.
     */
    public static String buildLocationUpdateRequest(String reqType, String cm, String lt, String lg, String gac) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<LT>" + lt + "</LT>"
                + "<LG>" + lg + "</LG>"
                + "<GAC>" + gac + "</GAC>"
                + "</MRREQ>";
    }

    /**
     * memberCode is not trimmed and may be empty, which gives <MEMBERCODE></MEMBERCODE>; a null
     * gives the text null. It writes the same elements as buildLedgerRequest apart from the fixed
     * REQTYPE.
     */
    public static String buildVoucherReportRequest(String fdt, String tdt, String memberCode, int wt) {
        return "<MRREQ>"
                + "<REQTYPE>VREP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<WT>" + wt + "</WT>"
                + "</MRREQ>";
    }

    /**
     * Writes the same elements as buildCustomerOtpVerifyRequest, but only otp is trimmed; reqType,
     * cm and rno go in unchanged, so a null among them becomes the text null.
     */
    public static String buildCustomerOtpRequest(String reqType, String cm, String rno, String otp) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm + "</CM>"
                + "<RNO>" + rno + "</RNO>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * A type of 0 counts as absent and drops the TYPE element. Every other value, negatives
     * included, is written in decimal, so type 2 adds <TYPE>2</TYPE>.
     */
    public static String buildTypedRequest(String reqType, int type) {
        if (type == 0) {
            // Zero: the header alone, the same output as buildBasicActionRequest for the same
            // reqType.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            // Non-zero: TYPE is appended after SMSPWD.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<TYPE>" + type + "</TYPE>"
                    + "</MRREQ>";
        }
    }

    /**
     * tid and otp are trimmed but reqType is not; buildTidOtpRequest is the variant that also
     * trims reqType.
     */
    public static String buildTransactionOtpRequest(String reqType, String tid, String otp) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + tid.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * Header-only request for a caller-chosen reqType, trimmed. buildGenericActionRequest,
     * buildActionRequest and buildPlainTypeRequest return identical output for the same argument.
     */
    public static String buildBasicActionRequest(String reqType) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * reqType is inserted untrimmed and only through concatenation, so a null reqType is written
     * as null instead of throwing; tid is trimmed.
     */
    public static String buildTransactionLookup(String reqType, String tid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + tid.trim() + "</TID>"
                + "</MRREQ>";
    }

    /**
     * MEMBERCODE is written empty on every call; only fdt and tdt vary, trimmed and in whatever
     * date format the caller uses.
     */
    public static String buildDailyLedgerRequest(String fdt, String tdt) {
        return "<MRREQ>"
                + "<REQTYPE>DLEDGER</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "</MRREQ>";
    }

    /**
     * The output uses reqType, cm and the two CN parts. KYC is fixed at 0, and IPID through CPN
     * are written as empty elements.
     */
    public static String buildCustomerKycRequest(String reqType, String cm, String cnPart1, String cnPart2, String unused4, String unused5, String unused6, String unused7, String unused8, String unused9) {
        // CN joins the two parts after trimming each, with no separator: "98 " and " 765" give
        // 98765.
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<CN>" + cnPart1.trim() + cnPart2.trim() + "</CN>"
                + "<KYC>0</KYC>"
                + "<IPID></IPID>"
                + "<IPVAL></IPVAL>"
                + "<PF1></PF1>"
                + "<PF2></PF2>"
                + "<CPF></CPF>"
                + "<UCN></UCN>"
                + "<PFN1></PFN1>"
                + "<PFN2></PFN2>"
                + "<CPN></CPN>"
                + "</MRREQ>";
    }

    /**
     * amount follows Double.toString, so 75 is sent as 75.0 and 0.0005 as 5.0E-4. reason is
     * trimmed and wt is an int.
     */
    public static String buildDebitRequest(String memberCode, double amount, String reason, int wt) {
        return "<MRREQ>"
                + "<REQTYPE>DEB</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>"
                + "<AMOUNT>" + amount + "</AMOUNT>"
                + "<REASON>" + reason.trim() + "</REASON>"
                + "<WT>" + wt + "</WT>"
                + "</MRREQ>";
    }

    /**
     * Only fname and lname are trimmed; reqType, customerNo, the three address lines, pc, city and
     * state pass through unchanged. buildCustomerUpdateWithLocationRequest writes these same
     * elements in the same order.
     */
    public static String buildCustomerDetailRequest(String reqType, String customerNo, String fname, String lname, String ad1, String ad2, String ad3, String pc, String city, String state) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CUSTOMERNO>" + customerNo + "</CUSTOMERNO>"
                + "<FNAME>" + fname.trim() + "</FNAME>"
                + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<AD1>" + ad1 + "</AD1>"
                + "<AD2>" + ad2 + "</AD2>"
                + "<AD3>" + ad3 + "</AD3>"
                + "<PC>" + pc + "</PC>"
                + "<CITY>" + city + "</CITY>"
                + "<STATE>" + state + "</STATE>"
                + "</MRREQ>";
    }

    public static String buildLedgerRequest(String fdt, String tdt, String memberCode, int wt) {
        return "<MRREQ>"
                + "<REQTYPE>LEDGER</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<WT>" + wt + "</WT>"
                + "</MRREQ>";
    }

    /**
     * The customer-detail layout followed by LT, LG and GAC, all three inserted untrimmed.
     */
    public static String buildCustomerUpdateWithLocationRequest(String reqType, String customerNo, String fname, String lname, String ad1, String ad2, String ad3, String pc, String city, String state, String lt, String lg, String gac) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CUSTOMERNO>" + customerNo + "</CUSTOMERNO>"
                + "<FNAME>" + fname.trim() + "</FNAME>"
                + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<AD1>" + ad1 + "</AD1>"
                + "<AD2>" + ad2 + "</AD2>"
                + "<AD3>" + ad3 + "</AD3>"
                + "<PC>" + pc + "</PC>"
                + "<CITY>" + city + "</CITY>"
                + "<STATE>" + state + "</STATE>"
                + "<LT>" + lt + "</LT>"
                + "<LG>" + lg + "</LG>"
                + "<GAC>" + gac + "</GAC>"
                + "</MRREQ>";
    }

    public static String buildKycDocumentRequest(String reqType, String mcode, String pan, String panI, String panE, String acn, String acI, String acE, String acbI, String acbE, String dln, String dlI, String dlE, String ecn, String eci, String ece, String gst, String gstI, String gstE) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MCODE>" + mcode + "</MCODE>"
                + "<PAN>" + pan + "</PAN>"
                + "<PANI>" + panI + "</PANI>"
                + "<PANE>" + panE + "</PANE>"
                + "<ACN>" + acn + "</ACN>"
                + "<ACI>" + acI + "</ACI>"
                + "<ACE>" + acE + "</ACE>"
                + "<ACBI>" + acbI + "</ACBI>"
                + "<ACBE>" + acbE + "</ACBE>"
                + "<DLN>" + dln + "</DLN>"
                + "<DLI>" + dlI + "</DLI>"
                + "<DLE>" + dlE + "</DLE>"
                + "<ECN>" + ecn + "</ECN>"
                + "<ECI>" + eci + "</ECI>"
                + "<ECE>" + ece + "</ECE>"
                + "<GST>" + gst + "</GST>"
                + "<GSTI>" + gstI + "</GSTI>"
                + "<GSTE>" + gstE + "</GSTE>"
                + "</MRREQ>";
    }

    /**
     * mode is an int; cm, rno and amt are trimmed, while reqType, lg, lt and gac are not. LG comes
     * before LT here, the reverse of buildLocationUpdateRequest.
     */
    public static String buildPaymentModeRequest(String reqType, String amt, int mode, String cm, String rno, String lg, String lt, String gac) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<AMT>" + amt.trim() + "</AMT>"
                + "<MODE>" + mode + "</MODE>"
                + "<LG>" + lg + "</LG>"
                + "<LT>" + lt + "</LT>"
                + "<GAC>" + gac + "</GAC>"
                + "</MRREQ>";
    }

    /**
     * Most of the content comes from static AppConstants fields rather than arguments, so the
     * route, journey date, bus type and six passenger slots must be set before the call; they are
     * read once, at call time. Of those fields only rid is trimmed, so a null rid throws while any
     * other null field is written as the text null. The journey date goes through
     * BasePage.formatDate before it is inserted.
     */
    public static String buildHoldTicketBookingRequest(String ppd1, String ppd2, String ppd3, String dpd1, String dpd2, String dpd3, String cmob, String cemail, String idc, String idcNo, String sno) {
        // PPD and DPD each join three untrimmed arguments with pipes, so "A", "B", "" gives A|B|.
        // Each PSG element joins name, age and gender the same way, so a slot whose three fields
        // are empty strings becomes ||.
        return "<MRREQ>"
                + "<REQTYPE>HTBK</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<RID>" + AppConstants.rid.trim() + "</RID>"
                + "<FC>" + AppConstants.fromCode + "</FC>"
                + "<TC>" + AppConstants.toCode + "</TC>"
                + "<JD>" + BasePage.formatDate(AppConstants.journeyDate) + "</JD>"
                + "<BTID>" + AppConstants.selectedBusTypeId + "</BTID>"
                + "<BTNM>" + AppConstants.selectedBusType + "</BTNM>"
                + "<PPD>" + ppd1 + "|" + ppd2 + "|" + ppd3 + "</PPD>"
                + "<DPD>" + dpd1 + "|" + dpd2 + "|" + dpd3 + "</DPD>"
                + "<CMOB>" + cmob.trim() + "</CMOB>"
                + "<CEMAIL>" + cemail.trim() + "</CEMAIL>"
                + "<IDC>" + idc.trim() + "</IDC>"
                + "<IDCNO>" + idcNo.trim() + "</IDCNO>"
                + "<SNO>" + sno.trim() + "</SNO>"
                + "<PSG1>" + AppConstants.passengerName1 + "|" + AppConstants.passengerAge1 + "|" + AppConstants.passengerGender1 + "</PSG1>"
                + "<PSG2>" + AppConstants.passengerName2 + "|" + AppConstants.passengerAge2 + "|" + AppConstants.passengerGender2 + "</PSG2>"
                + "<PSG3>" + AppConstants.passengerName3 + "|" + AppConstants.passengerAge3 + "|" + AppConstants.passengerGender3 + "</PSG3>"
                + "<PSG4>" + AppConstants.passengerName4 + "|" + AppConstants.passengerAge4 + "|" + AppConstants.passengerGender4 + "</PSG4>"
                + "<PSG5>" + AppConstants.passengerName5 + "|" + AppConstants.passengerAge5 + "|" + AppConstants.passengerGender5 + "</PSG5>"
                + "<PSG6>" + AppConstants.passengerName6 + "|" + AppConstants.passengerAge6 + "|" + AppConstants.passengerGender6 + "</PSG6>"
                + "</MRREQ>";
    }

    /**
     * Header-only query with a fixed REQTYPE and no arguments.
     */
    public static String buildNewsListQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GNL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * The parameters arrive as sno then pno, but the output writes PNO before SNO. All strings are
     * trimmed.
     */
    public static String buildBookingContactRequest(String reqType, String bkId, String sno, String pno) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "<PNO>" + pno.trim() + "</PNO>"
                + "<SNO>" + sno.trim() + "</SNO>"
                + "</MRREQ>";
    }

    /**
     * otp is the first parameter but is written last, after CM and CN; all three are trimmed.
     */
    public static String buildEscrowOtpRequest(String otp, String cm, String cn) {
        return "<MRREQ>"
                + "<REQTYPE>ESCOTP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<CN>" + cn.trim() + "</CN>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * bkId is a String here, unlike the int bkId of several bank-account builders, so it is
     * trimmed and any leading zeros in it are kept.
     */
    public static String buildBookingDetailRequest(String reqType, String bkId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "</MRREQ>";
    }

    /**
     * Another header-only query that differs from the others only in its fixed REQTYPE.
     */
    public static String buildWalletAmountQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GWAM</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * memberCode is trimmed here, so it must be non-null, unlike the ledger and voucher builders,
     * where a null member code becomes the text null.
     */
    public static String buildTopupListQuery(String memberCode, String fdt, String tdt) {
        return "<MRREQ>"
                + "<REQTYPE>GTL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE>" + memberCode.trim() + "</MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "</MRREQ>";
    }

    /**
     * opId is neither trimmed nor dereferenced, so a null opId is written as null; reqType is
     * trimmed.
     */
    public static String buildOperatorRequest(String reqType, String opId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPID>" + opId + "</OPID>"
                + "</MRREQ>";
    }

    /**
     * Header-only query with a fixed REQTYPE and no arguments.
     */
    public static String buildTransferListQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GTRL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * ordId and ordDate are inserted without trim(), so a null for either is written as null
     * rather than throwing.
     */
    public static String buildOrderStatusRequest(String ordId, String ordDate) {
        return "<MRREQ>"
                + "<REQTYPE>ECOS</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<ORDID>" + ordId + "</ORDID>"
                + "<ORDDATE>" + ordDate + "</ORDDATE>"
                + "</MRREQ>";
    }

    /**
     * st is an int; MEMBERCODE is written empty, and remarks is inserted as given, without trim().
     */
    public static String buildTopupReceiveListQuery(String fdt, String tdt, int st, String remarks) {
        return "<MRREQ>"
                + "<REQTYPE>TRL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MEMBERCODE></MEMBERCODE>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "<ST>" + st + "</ST>"
                + "<REMARKS>" + remarks + "</REMARKS>"
                + "</MRREQ>";
    }

    /**
     * A null mcode selects the short form, which drops both MCODE and WT, so wt is ignored in that
     * case. An empty mcode is not null and still produces <MCODE></MCODE> along with the WT value.
     */
    public static String buildOptionalMcodeRequest(String mcode, int wt) {
        if (mcode == null) {
            // mcode null: the header only, under REQTYPE MO.
            return "<MRREQ>"
                    + "<REQTYPE>MO</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "</MRREQ>";
        } else {
            // mcode present: MCODE, untrimmed, followed by WT in decimal.
            return "<MRREQ>"
                    + "<REQTYPE>MO</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<MCODE>" + mcode + "</MCODE>"
                    + "<WT>" + wt + "</WT>"
                    + "</MRREQ>";
        }
    }

    /**
     * bkId is a trimmed String here, unlike the int bkId of buildBankAccountRequest, and no BN or
     * BMN element is sent. All five arguments must be non-null.
     */
    public static String buildBankAccountVerifyRequest(String reqType, String cm, String bkId, String acno, String ifsc) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "</MRREQ>";
    }

    /**
     * The SMSPWD slot carries the caller's oldPin instead of the stored value from StatusHandler,
     * while MOBILENO still comes from StatusHandler. Both pins are trimmed.
     */
    public static String buildChangePinRequest(String oldPin, String newPin) {
        return "<MRREQ>"
                + "<REQTYPE>CHPIN</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + oldPin.trim() + "</SMSPWD>"
                + "<NEWPWD>" + newPin.trim() + "</NEWPWD>"
                + "</MRREQ>";
    }

    /**
     * Unlike the CHPIN builder, SMSPWD keeps the stored value, and the old and new passwords go in
     * separate OLDPWD and NEWPWD elements, both trimmed.
     */
    public static String buildChangePasswordRequest(String oldPwd, String newPwd) {
        return "<MRREQ>"
                + "<REQTYPE>CHPAS</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OLDPWD>" + oldPwd.trim() + "</OLDPWD>"
                + "<NEWPWD>" + newPwd.trim() + "</NEWPWD>"
                + "</MRREQ>";
    }

    /**
     * All seven arguments are trimmed and must be non-null. amount is a string, so it keeps the
     * caller's formatting: " 250.50 " becomes 250.50.
     */
    public static String buildOnlineBillPaymentRequest(String opCode, String custNo, String billNo, String name, String mobile, String email, String amount) {
        return "<MRREQ>"
                + "<REQTYPE>OBP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CUSTNO>" + custNo.trim() + "</CUSTNO>"
                + "<BILLNO>" + billNo.trim() + "</BILLNO>"
                + "<NAME>" + name.trim() + "</NAME>"
                + "<MOBILE>" + mobile.trim() + "</MOBILE>"
                + "<EMAIL>" + email.trim() + "</EMAIL>"
                + "<AMOUNT>" + amount.trim() + "</AMOUNT>"
                + "</MRREQ>";
    }

    /**
     * Every argument except tnc is trimmed, and tnc is inserted as given. qty and amt are strings,
     * so no numeric formatting happens here.
     */
    public static String buildCustomerTransactionRequest(String fname, String lname, String mobNo, String qty, String email, String amt, String opId, String tnc) {
        return "<MRREQ>"
                + "<REQTYPE>GCTRN</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FNM>" + fname.trim() + "</FNM>"
                + "<LNM>" + lname.trim() + "</LNM>"
                + "<MOBNO>" + mobNo.trim() + "</MOBNO>"
                + "<QTY>" + qty.trim() + "</QTY>"
                + "<EMAIL>" + email.trim() + "</EMAIL>"
                + "<AMT>" + amt.trim() + "</AMT>"
                + "<OPID>" + opId.trim() + "</OPID>"
                + "<TNC>" + tnc + "</TNC>"
                + "</MRREQ>";
    }

    /**
     * The MOBILENO and SMSPWD values come from the arguments rather than StatusHandler, so this
     * request does not depend on stored credentials. mobile, pwd and email are all trimmed.
     */
    public static String buildForgotPasswordRequest(String mobile, String pwd, String email) {
        return "<MRREQ>"
                + "<REQTYPE>FORPAS</REQTYPE>"
                + "<MOBILENO>" + mobile.trim() + "</MOBILENO>"
                + "<SMSPWD>" + pwd.trim() + "</SMSPWD>"
                + "<EMAIL>" + email.trim() + "</EMAIL>"
                + "</MRREQ>";
    }

    /**
     * A fixed REQTYPE plus one trimmed MSG; a null msg throws.
     */
    public static String buildWalletRequest(String msg) {
        return "<MRREQ>"
                + "<REQTYPE>WAREQ</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<MSG>" + msg.trim() + "</MSG>"
                + "</MRREQ>";
    }

    /**
     * A fixed REQTYPE plus one trimmed FID.
     */
    public static String buildMasterListRequest(String fid) {
        return "<MRREQ>"
                + "<REQTYPE>UBGML</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FID>" + fid.trim() + "</FID>"
                + "</MRREQ>";
    }

    /**
     * sddp is an int and is written in decimal, so 0 is sent as 0 rather than as an empty element.
     */
    public static String buildPlanListRequest(int sddp) {
        return "<MRREQ>"
                + "<REQTYPE>GPL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SDDP>" + sddp + "</SDDP>"
                + "</MRREQ>";
    }

    /**
     * vno is trimmed and must be non-null.
     */
    public static String buildDeleteVoucherRequest(String vno) {
        return "<MRREQ>"
                + "<REQTYPE>DVE</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<VNO>" + vno.trim() + "</VNO>"
                + "</MRREQ>";
    }

    public static String buildGenericActionRequest(String reqType) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * Every argument, reqType included, is trimmed, so any null argument throws.
     */
    public static String buildCustomerOtpVerifyRequest(String reqType, String cm, String rno, String otp) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * BN and BMN are untrimmed here, ACNO and IFSC are trimmed, and bkId is an int written in
     * decimal.
     */
    public static String buildBankAccountUpdateRequest(String reqType, String cm, String bn, int bkId, String acno, String ifsc, String bmn) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<BN>" + bn + "</BN>"
                + "<BKID>" + bkId + "</BKID>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<BMN>" + bmn + "</BMN>"
                + "</MRREQ>";
    }

    /**
     * sid is written without trim(); every SID element in this class is written the same way, so
     * spaces inside sid are kept.
     */
    public static String buildSidCancelRequest(String sid) {
        return "<MRREQ>"
                + "<REQTYPE>DAGBCL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + sid + "</SID>"
                + "</MRREQ>";
    }

    /**
     * STV is fixed at 0, whereas the MRCH and DRCH builders take it as an argument. amount follows
     * Double.toString, so 199 gives 199.0.
     */
    public static String buildPrepaidPaymentRequest(String cmobno, double amount, String opCode) {
        return "<MRREQ>"
                + "<REQTYPE>PPB</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CMOBNO>" + cmobno.trim() + "</CMOBNO>"
                + "<AMT>" + amount + "</AMT>"
                + "<STV>0</STV>"
                + "</MRREQ>";
    }

    /**
     * bkId and hvt are ints; every string, reqType included, is trimmed.
     */
    public static String buildBeneficiaryRegistrationRequest(String reqType, String cm, int bkId, String acno, String ifsc, String rnm, String rmno, int hvt) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<BKID>" + bkId + "</BKID>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<RNM>" + rnm.trim() + "</RNM>"
                + "<RMNO>" + rmno.trim() + "</RMNO>"
                + "<HVT>" + hvt + "</HVT>"
                + "</MRREQ>";
    }

    /**
     * The same element layout as the PPB builder, but with the caller's trimmed stv. The DRCH
     * builder differs by sending CID in place of CMOBNO.
     */
    public static String buildMerchantPaymentRequest(String cmobno, double amount, String stv, String opCode) {
        return "<MRREQ>"
                + "<REQTYPE>MRCH</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CMOBNO>" + cmobno.trim() + "</CMOBNO>"
                + "<AMT>" + amount + "</AMT>"
                + "<STV>" + stv.trim() + "</STV>"
                + "</MRREQ>";
    }

    /**
     * The same layout as buildBeneficiaryRegistrationRequest, except that bkId is a String and is
     * trimmed, so " 12" is sent as 12.
     */
    public static String buildBeneficiaryUpdateRequest(String reqType, String cm, String bkId, String acno, String ifsc, String rnm, String rmno, int hvt) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "<RNM>" + rnm.trim() + "</RNM>"
                + "<RMNO>" + rmno.trim() + "</RMNO>"
                + "<HVT>" + hvt + "</HVT>"
                + "</MRREQ>";
    }

    /**
     * All route fields, including jd, come from arguments and are trimmed, unlike the HTBK
     * builder, which reads its route from AppConstants and formats the date itself.
     */
    public static String buildBusLayoutRequest(String lid, String rid, String fc, String tc, String jd) {
        return "<MRREQ>"
                + "<REQTYPE>TYGBL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<LID>" + lid.trim() + "</LID>"
                + "<RID>" + rid.trim() + "</RID>"
                + "<FC>" + fc.trim() + "</FC>"
                + "<TC>" + tc.trim() + "</TC>"
                + "<JD>" + jd.trim() + "</JD>"
                + "</MRREQ>";
    }

    public static String buildActionRequest(String reqType) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * catId is an int written in decimal after the header.
     */
    public static String buildCategoryRequest(String reqType, int catId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CATID>" + catId + "</CATID>"
                + "</MRREQ>";
    }

    /**
     * reqType is untrimmed. BKID is an int and sits between RNM and RMNO, which is not the
     * parameter order.
     */
    public static String buildBeneficiaryEditRequest(String reqType, String cm, String rnm, String rmno, String acno, String ifsc, int bkId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNM>" + rnm.trim() + "</RNM>"
                + "<BKID>" + bkId + "</BKID>"
                + "<RMNO>" + rmno.trim() + "</RMNO>"
                + "<ACNO>" + acno.trim() + "</ACNO>"
                + "<IFSC>" + ifsc.trim() + "</IFSC>"
                + "</MRREQ>";
    }

    /**
     * qty is the only argument that is not trimmed. proId is a trimmed String here, unlike the int
     * proId of buildProductRequest.
     */
    public static String buildEcpPurchaseRequest(String proId, String ofor, String cname, String cmob, String cemail, String cadd, String csadd, String qty) {
        return "<MRREQ>"
                + "<REQTYPE>ECPBUY</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PROID>" + proId.trim() + "</PROID>"
                + "<OFOR>" + ofor.trim() + "</OFOR>"
                + "<CNAME>" + cname.trim() + "</CNAME>"
                + "<CMOB>" + cmob.trim() + "</CMOB>"
                + "<CEMAIL>" + cemail.trim() + "</CEMAIL>"
                + "<CADD>" + cadd.trim() + "</CADD>"
                + "<CSADD>" + csadd.trim() + "</CSADD>"
                + "<QTY>" + qty + "</QTY>"
                + "</MRREQ>";
    }

    /**
     * Header plus trimmed FDT and TDT; buildFdRangeRequest writes the same pair under FD and TD.
     */
    public static String buildDateRangeRequest(String reqType, String fdt, String tdt) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FDT>" + fdt.trim() + "</FDT>"
                + "<TDT>" + tdt.trim() + "</TDT>"
                + "</MRREQ>";
    }

    public static String buildPlainTypeRequest(String reqType) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * reqType is untrimmed while cm and otp are trimmed; no RNO element is sent.
     */
    public static String buildCustomerOtpCheckRequest(String reqType, String cm, String otp) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * The same id is written as TRNID or as ORDID, depending on reqType.
     */
    public static String buildOrderOrTrnStatusRequest(String reqType, String id) {
        // The match is exact and case-sensitive on the untrimmed reqType, so " OFFTRNREC" and
        // "offtrnrec" both fall through to the ORDID form, even though the first still writes
        // OFFTRNREC after trimming. A null reqType throws here.
        if (reqType.equals("OFFTRNREC")) {
            // OFFTRNREC form: id goes into TRNID.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<TRNID>" + id.trim() + "</TRNID>"
                    + "</MRREQ>";
        } else {
            // Any other reqType: id goes into ORDID.
            return "<MRREQ>"
                    + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<ORDID>" + id.trim() + "</ORDID>"
                    + "</MRREQ>";
        }
    }

    /**
     * cm and otp are trimmed, while reqType, lt, lg and gac are not. LT comes before LG, as in the
     * location-update builder.
     */
    public static String buildOtpLocationRequest(String reqType, String cm, String otp, String lt, String lg, String gac) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "<LT>" + lt + "</LT>"
                + "<LG>" + lg + "</LG>"
                + "<GAC>" + gac + "</GAC>"
                + "</MRREQ>";
    }

    /**
     * Every argument is trimmed; the output matches buildCmRnoRequest for the same input.
     */
    public static String buildCustomerRefRequest(String reqType, String cm, String rno) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "</MRREQ>";
    }

    /**
     * Sends either cid or cdate, never both. An empty cid yields an empty CID plus the trimmed
     * cdate; any other cid yields its trimmed value with an empty CDATE, and cdate is not used.
     */
    public static String buildComplaintStatusQuery(String cid, String cdate) {
        // A blank cid such as "  " is not equal to "", so it takes the else branch and trims to an
        // empty CID, and both elements go out empty. A null cid throws from equals. cdate is only
        // dereferenced in the first branch, so it may be null when cid is non-empty.
        if (cid.equals("")) {
            // Empty cid: the date carries the query.
            return "<MRREQ>"
                    + "<REQTYPE>CMS</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CID></CID>"
                    + "<CDATE>" + cdate.trim() + "</CDATE>"
                    + "</MRREQ>";
        } else {
            // Non-empty cid: the id carries the query and CDATE is written empty.
            return "<MRREQ>"
                    + "<REQTYPE>CMS</REQTYPE>"
                    + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                    + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                    + "<CID>" + cid.trim() + "</CID>"
                    + "<CDATE></CDATE>"
                    + "</MRREQ>";
        }
    }

    /**
     * amt is a double, so 100 is sent as 100.0.
     */
    public static String buildRedeemRequest(double amt) {
        return "<MRREQ>"
                + "<REQTYPE>RED</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<AMT>" + amt + "</AMT>"
                + "</MRREQ>";
    }

    /**
     * Both numbers come from arguments and are trimmed, while MOBILENO is still filled from
     * StatusHandler, so oldMob is sent alongside the stored number.
     */
    public static String buildChangeMobileRequest(String oldMob, String newMob) {
        return "<MRREQ>"
                + "<REQTYPE>CHMOB</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OLDMOB>" + oldMob.trim() + "</OLDMOB>"
                + "<NEWMOB>" + newMob.trim() + "</NEWMOB>"
                + "</MRREQ>";
    }

    /**
     * Every argument, reqType included, is trimmed; the output has the same TID and OTP layout as
     * buildTransactionOtpRequest.
     */
    public static String buildTidOtpRequest(String reqType, String tid, String otp) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + tid.trim() + "</TID>"
                + "<OTP>" + otp.trim() + "</OTP>"
                + "</MRREQ>";
    }

    /**
     * cdtl is trimmed and then escaped, so "Paid 5 > 3" becomes Paid 5 &gt; 3; ctype is only
     * trimmed.
     */
    public static String buildComplaintRequest(String ctype, String cdtl) {
        return "<MRREQ>"
                + "<REQTYPE>CMP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CTYPE>" + ctype.trim() + "</CTYPE>"
                + "<CDTL>" + escapeXml(cdtl.trim()) + "</CDTL>"
                + "</MRREQ>";
    }

    public static String buildTidQuery(String reqType, String tid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<TID>" + tid.trim() + "</TID>"
                + "</MRREQ>";
    }

    /**
     * bkId and cid are trimmed and written after the standard header, BKID first.
     */
    public static String buildBookingCustomerRequest(String reqType, String bkId, String cid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<BKID>" + bkId.trim() + "</BKID>"
                + "<CID>" + cid.trim() + "</CID>"
                + "</MRREQ>";
    }

    /**
     * Sends no MOBILENO or SMSPWD; instead REGBY comes from StatusHandler.getMemberId(), trimmed.
     * MNAME, REFMOBILE and MTYPE are written empty, and scmId is the only argument left untrimmed.
     * The output starts with FIRM even though fname is the first parameter.
     */
    public static String buildMemberRegistrationRequest(String fname, String firm, String lname, String mobile, String email, String groupId, String patternId, String scmId, String panNo, String aadharNo, String stId, String pc) {
        return "<MRREQ>"
                + "<REQTYPE>MREG</REQTYPE>"
                + "<REGBY>" + StatusHandler.getMemberId().trim() + "</REGBY>"
                + "<FIRM>" + firm.trim() + "</FIRM>"
                + "<FNAME>" + fname.trim() + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<MOBILE>" + mobile.trim() + "</MOBILE>"
                + "<EMAIL>" + email.trim() + "</EMAIL>"
                + "<REFMOBILE></REFMOBILE>"
                + "<MTYPE></MTYPE>"
                + "<GROUPID>" + groupId.trim() + "</GROUPID>"
                + "<PATTERNID>" + patternId.trim() + "</PATTERNID>"
                + "<SCMID>" + scmId + "</SCMID>"
                + "<PANNO>" + panNo.trim() + "</PANNO>"
                + "<AADHARNO>" + aadharNo.trim() + "</AADHARNO>"
                + "<STID>" + stId.trim() + "</STID>"
                + "<PC>" + pc.trim() + "</PC>"
                + "</MRREQ>";
    }

    /**
     * memberCode is written into a CID element rather than MEMBERCODE, and amount follows
     * Double.toString.
     */
    public static String buildDepositRequest(String memberCode, double amount, String stv, String opCode) {
        return "<MRREQ>"
                + "<REQTYPE>DRCH</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<OPCODE>" + opCode.trim() + "</OPCODE>"
                + "<CID>" + memberCode.trim() + "</CID>"
                + "<AMT>" + amount + "</AMT>"
                + "<STV>" + stv.trim() + "</STV>"
                + "</MRREQ>";
    }

    public static String buildCmRequest(String reqType, String cm) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "</MRREQ>";
    }

    /**
     * Every argument except sid is trimmed, so any other null throws, and the elements follow the
     * parameter order exactly.
     */
    public static String buildDthActivationRequest(String sid, String btid, String ctid, String oid, String lid, String tc, String fn, String ln, String adr, String pc, String city, String stid, String cm, String ce) {
        return "<MRREQ>"
                + "<REQTYPE>DATR</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + sid + "</SID>"
                + "<BTID>" + btid.trim() + "</BTID>"
                + "<CTID>" + ctid.trim() + "</CTID>"
                + "<OID>" + oid.trim() + "</OID>"
                + "<LID>" + lid.trim() + "</LID>"
                + "<TC>" + tc.trim() + "</TC>"
                + "<FN>" + fn.trim() + "</FN>"
                + "<LN>" + ln.trim() + "</LN>"
                + "<ADR>" + adr.trim() + "</ADR>"
                + "<PC>" + pc.trim() + "</PC>"
                + "<CITY>" + city.trim() + "</CITY>"
                + "<STID>" + stid.trim() + "</STID>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<CE>" + ce.trim() + "</CE>"
                + "</MRREQ>";
    }

    /**
     * rid, fc, tc, jd, dt and at are all trimmed, and the journey date is taken as text with no
     * formatting applied here.
     */
    public static String buildPickupDropPointsRequest(String rid, String fc, String tc, String jd, String dt, String at) {
        return "<MRREQ>"
                + "<REQTYPE>HPDP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<RID>" + rid.trim() + "</RID>"
                + "<FC>" + fc.trim() + "</FC>"
                + "<TC>" + tc.trim() + "</TC>"
                + "<JD>" + jd.trim() + "</JD>"
                + "<DT>" + dt.trim() + "</DT>"
                + "<AT>" + at.trim() + "</AT>"
                + "</MRREQ>";
    }

    /**
     * sid is untrimmed, while btid and ctid are trimmed.
     */
    public static String buildDthOfferListRequest(String sid, String btid, String ctid) {
        return "<MRREQ>"
                + "<REQTYPE>DAGOL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + sid + "</SID>"
                + "<BTID>" + btid.trim() + "</BTID>"
                + "<CTID>" + ctid.trim() + "</CTID>"
                + "</MRREQ>";
    }

    /**
     * reqType is untrimmed; the route and date are trimmed and use the same FC, TC and JD layout
     * as buildSeatListRequest, without RID.
     */
    public static String buildFareQueryRequest(String reqType, String fc, String tc, String jd) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FC>" + fc.trim() + "</FC>"
                + "<TC>" + tc.trim() + "</TC>"
                + "<JD>" + jd.trim() + "</JD>"
                + "</MRREQ>";
    }

    public static String buildCmRnoRequest(String reqType, String cm, String rno) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "</MRREQ>";
    }

    /**
     * A fixed REQTYPE with RID, FC, TC and JD, all from trimmed arguments.
     */
    public static String buildSeatListRequest(String rid, String fc, String tc, String jd) {
        return "<MRREQ>"
                + "<REQTYPE>HGBL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<RID>" + rid.trim() + "</RID>"
                + "<FC>" + fc.trim() + "</FC>"
                + "<TC>" + tc.trim() + "</TC>"
                + "<JD>" + jd.trim() + "</JD>"
                + "</MRREQ>";
    }

    /**
     * patId is an int written in decimal after the header.
     */
    public static String buildPatternRequest(String reqType, int patId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PATID>" + patId + "</PATID>"
                + "</MRREQ>";
    }

    /**
     * Takes no arguments; SCMFOR is written as 3 on every call.
     */
    public static String buildMessageListQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GMSL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SCMFOR>3</SCMFOR>"
                + "</MRREQ>";
    }

    /**
     * The payment-mode layout with LOGID appended. logId, like reqType, lg, lt and gac, is not
     * trimmed.
     */
    public static String buildTransactionLogRequest(String reqType, String amt, int mode, String cm, String rno, String lg, String lt, String gac, String logId) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<RNO>" + rno.trim() + "</RNO>"
                + "<AMT>" + amt.trim() + "</AMT>"
                + "<MODE>" + mode + "</MODE>"
                + "<LG>" + lg + "</LG>"
                + "<LT>" + lt + "</LT>"
                + "<GAC>" + gac + "</GAC>"
                + "<LOGID>" + logId + "</LOGID>"
                + "</MRREQ>";
    }

    /**
     * kyc is a char and is written as that single character, so 'A' gives <KYC>A</KYC>. The rest
     * follows the EKYC builder, with pf1, pf2 and cpf untrimmed and CN and KYC added after CM.
     */
    public static String buildEcEnrollRequest(String cm, String cn, char kyc, String ipId, String ipVal, String pc, String pf1, String pfn1, String pf2, String pfn2, String cpf, String cpn, String ucn) {
        return "<MRREQ>"
                + "<REQTYPE>ECENR</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<CM>" + cm.trim() + "</CM>"
                + "<CN>" + cn.trim() + "</CN>"
                + "<KYC>" + kyc + "</KYC>"
                + "<IPID>" + ipId.trim() + "</IPID>"
                + "<IPVAL>" + ipVal.trim() + "</IPVAL>"
                + "<PC>" + pc.trim() + "</PC>"
                + "<PF1>" + pf1 + "</PF1>"
                + "<PF2>" + pf2 + "</PF2>"
                + "<CPF>" + cpf + "</CPF>"
                + "<UCN>" + ucn.trim() + "</UCN>"
                + "<PFN1>" + pfn1.trim() + "</PFN1>"
                + "<PFN2>" + pfn2.trim() + "</PFN2>"
                + "<CPN>" + cpn.trim() + "</CPN>"
                + "</MRREQ>";
    }

    /**
     * Uses FD and TD as element names rather than FDT and TDT; both values are trimmed.
     */
    public static String buildFdRangeRequest(String reqType, String fd, String td) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FD>" + fd.trim() + "</FD>"
                + "<TD>" + td.trim() + "</TD>"
                + "</MRREQ>";
    }

    /**
     * reqType is trimmed and sid is not.
     */
    public static String buildSidRequest(String reqType, String sid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<SID>" + sid + "</SID>"
                + "</MRREQ>";
    }

    /**
     * firm, fname, lname and add are trimmed; panNo, aadharNo, stId and pc are not. CITY is
     * written empty, and PANNO comes before AADHARNO although aadharNo is the earlier parameter.
     */
    public static String buildEditProfileRequest(String firm, String fname, String lname, String add, String aadharNo, String panNo, String pc, String stId) {
        return "<MRREQ>"
                + "<REQTYPE>EMP</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<FIRM>" + firm.trim() + "</FIRM>"
                + "<FNAME>" + fname.trim() + "</FNAME>"
                + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<ADD>" + add.trim() + "</ADD>"
                + "<CITY></CITY>"
                + "<PANNO>" + panNo + "</PANNO>"
                + "<AADHARNO>" + aadharNo + "</AADHARNO>"
                + "<STID>" + stId + "</STID>"
                + "<PC>" + pc + "</PC>"
                + "</MRREQ>";
    }

    /**
     * Header-only query with a fixed REQTYPE and no arguments.
     */
    public static String buildSlabListQuery() {
        return "<MRREQ>"
                + "<REQTYPE>GSL</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "</MRREQ>";
    }

    /**
     * Sends no StatusHandler values, so it works without stored credentials. reqType is untrimmed,
     * stId is an int, and MNAME is written empty between FNAME and LNAME.
     */
    public static String buildFirmRegistrationRequest(String reqType, String mtype, String firm, String fname, String lname, String city, String mobile, String email, String refMobile, int stId, String pc, String add) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType + "</REQTYPE>"
                + "<MTYPE>" + mtype.trim() + "</MTYPE>"
                + "<FIRM>" + firm.trim() + "</FIRM>"
                + "<FNAME>" + fname.trim() + "</FNAME>"
                + "<MNAME></MNAME>"
                + "<LNAME>" + lname.trim() + "</LNAME>"
                + "<CITY>" + city.trim() + "</CITY>"
                + "<MOBILE>" + mobile.trim() + "</MOBILE>"
                + "<EMAIL>" + email.trim() + "</EMAIL>"
                + "<REFMOBILE>" + refMobile.trim() + "</REFMOBILE>"
                + "<STID>" + stId + "</STID>"
                + "<PC>" + pc.trim() + "</PC>"
                + "<ADD>" + add.trim() + "</ADD>"
                + "</MRREQ>";
    }

    /**
     * reqType and pid are both trimmed, so neither may be null.
     */
    public static String buildPidRequest(String reqType, String pid) {
        return "<MRREQ>"
                + "<REQTYPE>" + reqType.trim() + "</REQTYPE>"
                + "<MOBILENO>" + StatusHandler.getMobileNo().trim() + "</MOBILENO>"
                + "<SMSPWD>" + StatusHandler.getSmsPwd().trim() + "</SMSPWD>"
                + "<PID>" + pid.trim() + "</PID>"
                + "</MRREQ>";
    }
}
