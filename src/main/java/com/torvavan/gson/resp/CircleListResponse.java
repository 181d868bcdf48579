package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Circle list wrapper. Unlike the other wrappers, it carries no status message.
 */
public class CircleListResponse  implements Serializable{
    @SerializedName("responseData")public List<Circle> circles;
    @SerializedName("Status")public String status;
}
