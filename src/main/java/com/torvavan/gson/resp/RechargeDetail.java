/*
 * Gson-mapped recharge history row. Every field, including the id, date-time, amount and complaint
 * flag, is kept as a String exactly as the JSON gives it, so callers must parse numbers or dates
 * themselves.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeDetail implements Serializable {
    @SerializedName("RechargeDetailId")public String rechargeDetailId;
    @SerializedName("OrderId")public String orderId;
    @SerializedName("CreatedDateTime")public String createdDateTime;

    @SerializedName("OperatorName")public String operatorName;
    @SerializedName("Number")public String number;
    @SerializedName("Amount")public String amount;
    @SerializedName("TransId")public String transId;

    @SerializedName("CircleId")public String circleId;
    @SerializedName("ResponseMsg")public String responseMessage;

    /**
     * Kept as a String rather than a boolean, so its value must be compared as text.
     */
    @SerializedName("IsComplainRaised")public String isComplainRaised;
    @SerializedName("ComplainComment")public String complainComment;

    @SerializedName("ComplainResolvedComment")public String complainResolvedComment;
    @SerializedName("ComplainStatus")public String complainStatus;


}
