/*
 * Gson-mapped history reply with RechargeDetail records under "responseData", plus status and
 * status message strings.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RechargeHistoryResponse implements Serializable {
    @SerializedName("StatusMsg")public String statusMessage;
    @SerializedName("responseData")public List<RechargeDetail> records;
    @SerializedName("Status")public String status;
}
