package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One plan row. The JSON key "rs" is stored in the amount field.
 */
public class PlanItem implements Serializable {
    @SerializedName("desc")public String description;
    @SerializedName("rs")public String amount;
    @SerializedName("validity")public String validity;
}
