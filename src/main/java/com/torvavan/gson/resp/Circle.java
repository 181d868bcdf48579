/*
 * Gson-mapped circle with a display name and a code, both kept as strings.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Circle implements Serializable {
    @SerializedName("CircleName")public String circleName;
    @SerializedName("CircleCode")public String circleCode;
}
