/*
 * Gson-mapped operator entry; SpecialRechargeFragment lists operatorName, stores operatorId and
 * sends operatorSearch as the circle code.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Operator implements Serializable {
    @SerializedName("OperatorName")public String operatorName;
    @SerializedName("OperatorSearch")public String operatorSearch;
    @SerializedName("OperatorId")public String operatorId;
}
