/*
 * Wraps a JSON reply and extracts ret_code and ret_msg. Unparsable text becomes a fixed
 * network-error reply with code 900002. Success means ret_code is exactly 0000, and toJson returns
 * either the original text or the substitute error JSON.
 */
package com.lorritor.module;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseResponse {
    private static final String NET_ERROR = "网络异常，连接服务器失败";
    private String json;
    private String ret_code;
    private String ret_msg;

    public BaseResponse(String json) {
        this.json = json;
        try {
            JSONObject obj = new JSONObject(json);
            // optString gives an empty string for a missing field, so a reply without ret_code
            // counts as not successful.
            ret_code = obj.optString("ret_code");
            ret_msg = obj.optString("ret_msg");
        } catch (JSONException e) {
            // 读不出的应答（空、非 JSON）按网络异常处理
            ret_code = "900002";
            ret_msg = NET_ERROR;
            // The substitute JSON is rebuilt by hand so that toJson matches the code and message
            // set just above.
            this.json = "{\"ret_code\":\"900002\",\"ret_msg\":\"" + NET_ERROR + "\"}";
        }
    }

    public static BaseResponse createResponse(String template, String detail) {
        try {
            JSONObject obj = new JSONObject(template);
            // Every %s in ret_msg is replaced with detail, and a null detail becomes the text
            // null; for example, ret_msg "fail: %s" with detail "timeout" gives "fail: timeout".
            obj.put("ret_msg", obj.optString("ret_msg").replace("%s", String.valueOf(detail)));
            return new BaseResponse(obj.toString());
        } catch (JSONException e) {
            // An unparsable template goes to the constructor unchanged, which turns it into the
            // network-error reply.
            return new BaseResponse(template);
        }
    }

    public boolean isSuccess() {
        return "0000".equals(ret_code);
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public String toJson() {
        return json;
    }
}
