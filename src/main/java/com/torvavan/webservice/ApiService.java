package com.torvavan.webservice;

import com.google.gson.JsonObject;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * The recharge service's three request forms: a plain form post (SDK keys), a JSON body
 * {"requestData": "..."}, and the kcode check, which answers plain text.
 */
public interface ApiService {
    @FormUrlEncoded
    @POST
    Call<JsonObject> postSdkRequest(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Call<JsonObject> postRequest(@Url String url, @Body Map<String, String> body);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> postSecureRequest(@Url String url, @Field("KCode") String kCode, @Field("UID") String uid,
                                         @Field("Checksum") String checksum);
}
