/*
 * Sends the app's HTTP calls through a single enum instance. uploadPhoto posts a multipart form
 * holding one image, and every other public method passes a JSON body, a type_order code and an
 * endpoint name to request, which builds a RequestEntity through RequestFactory and posts it
 * signed. Both paths install a fresh TLS socket factory as the HttpsURLConnection default, use a
 * 15-second timeout and finish in readResponse, which reads the body only for HTTP 200. For signed
 * calls, a JSON reply with a payload field is decrypted using the entity's key data. Most failures
 * come back as BaseResponse objects built from ERROR_BACK rather than as thrown exceptions.
 */
package com.lorritor.net;

import android.content.Context;

import com.lorritor.crypto.PayloadCipher;
import com.lorritor.crypto.RequestSigner;
import com.lorritor.module.BaseResponse;
import com.lorritor.util.LogUtil;
import com.lorritor.util.RequestFactory;
import com.lorritor.util.UrlConfig;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public enum HttpRequester {

    INSTANCE;

    /**
     * Applied separately to connecting and to each wait for response data.
     */
    private final int timeoutMillis = 15000;

    /**
     * The fixed failure JSON with ret_code 900002. createResponse also receives a detail message.
     */
    private final String ERROR_BACK = "{\"ret_code\":\"900002\",\"ret_msg\":\"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25\"}";

    public BaseResponse uploadPhoto(byte[] data, Map<String, String> params) {
        // A new random boundary is made for every upload, so it is very unlikely to occur inside
        // the JPEG bytes.
        String BOUNDARY = UUID.randomUUID().toString();
        String PREFIX = "--", LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        String CHARSET = "utf-8";
        String quote = "\"";

        try {
            URL url = new URL(UrlConfig.getUrl("photoup"));
            LogUtil.log("url:" + url);
            // Passing nulls to init uses the default key managers, trust managers and random
            // source. Setting the default factory affects every HttpsURLConnection opened
            // afterwards in the process, not just this one.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            TlsSocketFactory ssl = new TlsSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Chunked streaming in 64 KiB chunks sends the body without first working out its
            // total length.
            conn.setChunkedStreamingMode(64 * 1024);

            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setUseCaches(false);

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("connection", "keep-alive");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);
            StringBuilder form = new StringBuilder();
            // Each field becomes its own part. For example, no_order with value v gives
            // "--<boundary>", its Content-Disposition, Content-Type and transfer-encoding headers,
            // a blank line, then "v", each ended by CRLF.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.append(PREFIX).append(BOUNDARY).append(LINE_END);
                form.append("Content-Disposition: form-data; name=").append(quote).append(entry.getKey()).append(quote).append(LINE_END);
                form.append("Content-Type: text/plain; charset=").append(CHARSET).append(LINE_END);
                form.append("Content-Transfer-Encoding: 8bit").append(LINE_END);
                form.append(LINE_END).append(entry.getValue()).append(LINE_END);
            }
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(form.toString().getBytes());

            // Wraps the same connection stream as dos, so the file part follows the text fields in
            // order.
            DataOutputStream dataos = new DataOutputStream(conn.getOutputStream());
            StringBuilder partFile = new StringBuilder();
            partFile.append(PREFIX).append(BOUNDARY).append(LINE_END).append("Content-Disposition: form-data; name=" + quote + "buf_photo" + quote + "; filename=" + quote + "buf_photo" + quote + LINE_END)
                    .append("Content-Type: application/octet-stream; charset=" + CHARSET + LINE_END).append(LINE_END);

            dataos.write(partFile.toString().getBytes());
            dataos.write(data, 0, data.length);
            dataos.write(LINE_END.getBytes());
            // The closing delimiter "--<boundary>--\r\n" ends the multipart body.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END)
                    .getBytes();
            dataos.write(end_data);
            dataos.flush();

            // Passes a null entity, so readBody returns the reply text without trying to decrypt
            // it.
            return readResponse(conn, null);
        } catch (IOException e1) {
            LogUtil.log(e1.toString());
            return new BaseResponse(ERROR_BACK);
        } catch (NoSuchAlgorithmException e1) {
            LogUtil.log(e1.toString());
            return new BaseResponse(ERROR_BACK);
        } catch (KeyManagementException e1) {
            LogUtil.log(e1.toString());
            return new BaseResponse(ERROR_BACK);
        }
    }

    /**
     * getResponseCode waits for the reply status. Any status other than 200 gives a response built
     * from an empty string, and the code is logged.
     */
    private BaseResponse readResponse(HttpURLConnection conn, RequestEntity requestEntity) throws IOException {
        int httpCode = conn.getResponseCode();
        if (httpCode == HttpURLConnection.HTTP_OK) {
            InputStream stream = conn.getInputStream();
            return readBody(stream, requestEntity);
        } else {
            BaseResponse baseResp = new BaseResponse("");
            LogUtil.log("http_code : " + httpCode + " -- " + conn.getResponseMessage());
            return baseResp;
        }
    }

    /**
     * If RequestSigner.sign throws, the exception is printed and the original body is sent as it
     * is.
     */
    public BaseResponse postSigned(RequestEntity requestEntity, boolean sign) throws IOException {
        String body = requestEntity.body;
        LogUtil.log("reqBody:" + requestEntity.body);
        String signedBody = body;
        if (sign) {
            try {
                signedBody = RequestSigner.sign(requestEntity);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtil.log("signedBody:" + signedBody);
        }
        LogUtil.log("url:" + requestEntity.url);
        URL url = new URL(requestEntity.url);

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            TlsSocketFactory ssl = new TlsSocketFactory(sslContext.getSocketFactory());
            HttpsURLConnection.setDefaultSSLSocketFactory(ssl);


            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(timeoutMillis);
            conn.setConnectTimeout(timeoutMillis);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // setRequestProperty replaces any earlier value for the same key, so the header
            // actually sent is the plain application/json value set next.
            conn.setRequestProperty("Content-Type", "application/json;boundary="
                    + UUID.randomUUID().toString());
            conn.setRequestProperty("Content-Type", "application/json");
            byte[] bodyBytes = signedBody.getBytes();
            // Fixed-length mode sends the exact byte count as Content-Length and streams the body
            // without buffering it.
            conn.setFixedLengthStreamingMode(bodyBytes.length);

            OutputStream out = conn.getOutputStream();
            out.write(bodyBytes);
            out.flush();

            // IOException is not caught in this method; it reaches request, which turns it into an
            // error response.
            return readResponse(conn, requestEntity);
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
            return BaseResponse.createResponse(ERROR_BACK, e1.getMessage());
        } catch (KeyManagementException e1) {
            e1.printStackTrace();
            return BaseResponse.createResponse(ERROR_BACK, e1.getMessage());
        }
    }

    public BaseResponse post(RequestEntity requestEntity) throws IOException {
        return postSigned(requestEntity, true);
    }

    /**
     * Reads the stream in 1024-byte blocks. A read error keeps whatever was read up to that point.
     * With an entity, a JSON reply carrying payload is replaced by its decryption, JSON without
     * payload passes through unchanged, and text that is not JSON becomes an empty string.
     */
    public BaseResponse readBody(InputStream is, RequestEntity requestEntity) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            int readByte;
            while ((readByte = is.read(buf)) != -1) {
                result.write(buf, 0, readByte);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        String resultData = new String(result.toByteArray());
        LogUtil.log("resultData:" + resultData);
        String decryptData = resultData;
        if (requestEntity != null) {
            try {
                JSONObject obj = new JSONObject(resultData);
                if (obj.has("payload")) {
                    decryptData = PayloadCipher.decrypt(obj.optString("payload"), requestEntity.apiKey, requestEntity.partnerId, requestEntity.encryptType);
                    LogUtil.log("decryptData:" + decryptData);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                decryptData = "";
            }
        }

        return new BaseResponse(decryptData);
    }

    /**
     * The JSONException can only come from RequestFactory.create, since post handles JSON inside
     * readBody. Timeouts get their own message, other I/O errors pass along their message, and
     * JSON errors use the ret_code 900006 template filled with the exception message.
     */
    private BaseResponse request(Context context, String body, String typeOrder, String name) {
        try {
            RequestEntity requestEntity = RequestFactory.INSTANCE.create(context, body, typeOrder, name);
            return post(requestEntity);
        } catch (IOException e1) {
            LogUtil.log("error : " + e1.getMessage());
            if (e1 instanceof SocketTimeoutException) {
                return BaseResponse.createResponse(ERROR_BACK, "读取响应超时");
            } else {
                return BaseResponse.createResponse(ERROR_BACK, e1.getMessage());
            }
        } catch (JSONException e1) {
            LogUtil.log("error : " + e1.getMessage());
            return BaseResponse.createResponse("{\"ret_code\":\"900006\",\"ret_msg\":\"\u5546\u6237\u8BF7\u6C42\u53C2\u6570\u6821\u9A8C\u9519\u8BEF[%s]\"}", e1.getMessage());
        }
    }

    /**
     * 身份证前置
     */
    public BaseResponse idCardPre(Context context, String body, String typeOrder) {
        // Passes on the caller's typeOrder, as idCardOcr does, while the wrappers below fix their
        // own code.
        return request(context, body, typeOrder, "idcardinfopre");
    }

    /**
     * 身份证反面解析
     */
    public BaseResponse idCardOcr(Context context, String body, String typeOrder) {
        return request(context, body, typeOrder, "idcardinfoOcr");
    }

    /**
     * 活体认证
     */
    public BaseResponse superRealAuth(Context context, String body) {
        return request(context, body, "1008", "superrealauth");
    }

    /**
     * 活体认证单一对比
     */
    public BaseResponse singleCompareAuth(Context context, String body) {
        return request(context, body, "1007", "singlecomparerealauth");
    }

    public BaseResponse simpleSuperRealAuth(Context context, String body) {
        // Shares type_order 1012 with sectionalChargeSimpleAuth; the two differ only in endpoint
        // name.
        return request(context, body, "1012", "simplesuperrealauth");
    }

    /**
     * 查询认证结果
     */
    public BaseResponse identityAuthQuery(Context context, String body) {
        return request(context, body, "1016", "identityauthquery");
    }

    /**
     * 基于视频的人脸识别
     */
    public BaseResponse videoFaceAuth(Context context, String body) {
        return request(context, body, "1023", "video_faceauth");
    }

    /**
     * 处理视频
     */
    public BaseResponse videoUpload(Context context, String body) {
        return request(context, body, "1024", "video_upload");
    }

    public BaseResponse sectionalChargeSimpleAuth(Context context, String body) {
        return request(context, body, "1012", "sectionalchargesimpleauth");
    }

    public BaseResponse livingFaceRealAuth(Context context, String body) {
        return request(context, body, "1011", "livingfacerealauth");
    }

    public BaseResponse simpleFaceCompare(Context context, String body) {
        return request(context, body, "1018", "simplefacecompare");
    }

    public BaseResponse simpleSuperAuthPhoto(Context context, String body) {
        // Called by AuthFlow.authSimple with order fields and no images.
        return request(context, body, "1013", "simplesuperauthphoto");
    }

    /**
     * 单证识别
     */
    public BaseResponse idCardSingleOcr(Context context, String body) {
        // AuthFlow uses this for both card sides when authType is idcardsingleocr, with side_card
        // telling them apart.
        return request(context, body, "1021", "idcardsingleocr");
    }
}
