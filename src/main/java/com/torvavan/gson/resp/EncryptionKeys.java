/*
 * Gson-mapped holder for four strings read from the JSON keys AuthCode, SaltKey, SecretKey and
 * Kcode.
 */
package com.torvavan.gson.resp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncryptionKeys implements Serializable {
    @SerializedName("AuthCode")public String authCode;
    @SerializedName("SaltKey")public String saltKey;
    @SerializedName("SecretKey")public String secretKey;
    @SerializedName("Kcode")public String keyCode;
}
