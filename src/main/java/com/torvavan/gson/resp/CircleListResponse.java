/*
 * Gson-mapped reply that holds a circle list under "responseData", plus status and status message
 * strings.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Circle list wrapper.
 */
public class CircleListResponse  implements Serializable{
    @SerializedName("responseData")public List<Circle> circles;
    @SerializedName("Status")public String status;
    @SerializedName("StatusMsg")public String statusMessage;
}
