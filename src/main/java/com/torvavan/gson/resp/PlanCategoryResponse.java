/*
 * Gson-mapped plan reply whose responseData holds category objects, each mapping category keys to
 * lists of PlanItem rows.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class PlanCategoryResponse implements Serializable {
    @SerializedName("StatusMsg")public String statusMessage;
    @SerializedName("responseData")public List<PlanCategories> categories;
    @SerializedName("Status")public String status;

    /**
     * Each field binds only its exact JSON key, so a category key written any other way leaves
     * that list null.
     */
    public class PlanCategories implements Serializable{
        @SerializedName("2G") public List<PlanItem> twoG;
        @SerializedName("3G/4G") public List<PlanItem> threeG4G;
        @SerializedName("TOPUP") public List<PlanItem> topUp;
        @SerializedName("FULLTT") public List<PlanItem> fullTt;
        @SerializedName("frc") public List<PlanItem> frcPlans;
        @SerializedName("SMS") public List<PlanItem> sms;
        /**
         * Binds the key exactly as written here, "Romaing"; any other spelling in the JSON leaves
         * roaming null.
         */
        @SerializedName("Romaing") public List<PlanItem> roaming;
        @SerializedName("combo") public List<PlanItem> combo;
    }

}
