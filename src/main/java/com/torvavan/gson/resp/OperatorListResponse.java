/*
 * Gson-mapped operator list reply; SpecialRechargeFragment parses an array of these and reads only
 * the first element.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OperatorListResponse  implements Serializable {
    @SerializedName("StatusMsg")public String statusMessage;
    @SerializedName("responseData")public List<Operator> operators;
    @SerializedName("Status") public  String status;
}
