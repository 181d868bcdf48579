/*
 * Gson-mapped plan entry with a name, a description and a details string, read from Plan_Name,
 * Desc and PlanDetails.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PlanInfo implements Serializable {
    @SerializedName("Plan_Name")public String planName;
    @SerializedName("Desc")public String description;
    @SerializedName("PlanDetails")public String planDetails;
}
