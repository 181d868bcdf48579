/*
 * Gson-mapped plan list reply: PlanInfo entries under "responseData", plus status and status
 * message strings.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanListResponse implements Serializable {
    @SerializedName("StatusMsg")public String statusMessage;
    @SerializedName("responseData")public List<PlanInfo> plans;
    @SerializedName("Status")public String status;
}
