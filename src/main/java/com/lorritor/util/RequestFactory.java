/*
 * Builds the request for a named server endpoint. The caller's JSON body is merged with the
 * partner id, user id and order type, then wrapped with the endpoint URL, the API key, the partner
 * id and a cipher name. The single INSTANCE holds no state.
 */
package com.lorritor.util;

import android.content.Context;

import com.lorritor.api.AuthBuilder;
import com.lorritor.net.RequestEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public enum RequestFactory {

    INSTANCE;

    public RequestEntity create(Context context, String body, String typeOrder, String name) throws JSONException {
        // Throws JSONException when body is not a JSON object, before any parameters are added.
        JSONObject json = new JSONObject(body);
        Map<String, String> params = new HashMap<String, String>();
        addCommonParams(params, context);
        params.put("type_order", typeOrder);
        // Merged keys overwrite same-named keys already in the body, so a body's own user_id or
        // type_order is replaced.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        return new RequestEntity(UrlConfig.getUrl(name), json.toString(), AuthBuilder.API_KEY, AuthBuilder.PARTNER_ID, "AES/CBC/PKCS5Padding");
    }

    /**
     * 每个请求都带的参数：商户号和用户号
     */
    public void addCommonParams(Map<String, String> params, Context context) {
        params.put("oid_partner", AuthBuilder.PARTNER_ID);
        params.put("user_id", AuthBuilder.USER_ID);
    }
}
