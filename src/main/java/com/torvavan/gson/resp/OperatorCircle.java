/*
 * Gson-mapped record that pairs an operator code with a circle code and a status string.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OperatorCircle implements Serializable {
    @SerializedName("OperatorCode")public String operatorCode;
    @SerializedName("CircleCode")public String circleCode;
    @SerializedName("Status")public String status;
}
