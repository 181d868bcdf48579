/*
 * Gson-mapped recharge result; SpecialRechargeFragment reads the first element's status and
 * message.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RechargeResponse implements Serializable {
    @SerializedName("Status")public String status;
    @SerializedName("StatusMsg")public String statusMessage;
}
