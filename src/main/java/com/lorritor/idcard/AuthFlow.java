/*
 * Runs an identity card check in steps. verifyFrontBack uploads two bitmaps and sends the returned
 * filenames to a front-side check, verifyBack uploads one bitmap for the back side, and submit
 * picks the next step by authType. Uploads and checks run on background threads, and their results
 * reach the Listener on the main looper through mainHandler. The shared requestStamp lets only the
 * newest request report: each run writes its own start time there and delivers results only if the
 * field still holds that time when its network calls return. The front result is kept in
 * idResponse and copied into AuthBuilder statics and activity.token, and verifyBack merges its
 * fields into that same object, so a successful front step must come first.
 */
package com.lorritor.idcard;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lorritor.api.AuthBuilder;
import com.lorritor.module.BaseResponse;
import com.lorritor.module.IDBean;
import com.lorritor.module.IDResponse;
import com.lorritor.module.IDSingleBean;
import com.lorritor.module.SendFileResponse;
import com.lorritor.net.HttpRequester;
import com.lorritor.ui.SuperActivity;
import com.lorritor.util.RequestFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AuthFlow {
    private Listener listener;
    private SuperActivity activity;
    private Handler mainHandler;
    private String authType;
    /**
     * Counts failed front-side checks, except failures whose ret_msg is "700002". It is sent as
     * numocr_frontfail on the next front request and is never reset here.
     */
    private int frontFailCount = 0;
    /**
     * Counts failed back-side checks, with the same "700002" exception. It is sent as
     * numocr_backfail and exposed through getBackFailCount.
     */
    private int backFailCount = 0;
    /**
     * Set only by a successful, still-current front check. verifyBack updates it, and submit reads
     * it.
     */
    private IDResponse idResponse;
    /**
     * This field is volatile because worker threads write it and compare against it while other
     * callers may reset it. A run reports only while this still equals the stamp that run wrote.
     */
    volatile long requestStamp;
    /**
     * Holds only the thread started by verifyFrontBack. The threads from verifyBack and authSimple
     * are not kept, so stopWorker cannot reach them.
     */
    Thread worker;

    public AuthFlow(Listener listener, SuperActivity superActivity, String authType) {
        this.listener = listener;
        this.activity = superActivity;
        this.authType = authType;
        // Bound to the main looper, so every listener callback posted through it runs on the UI
        // thread, whichever thread built this object.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * showLoading(true) is called on the caller's thread. Every other callback arrives through
     * mainHandler on the main thread.
     */
    public interface Listener {
        void showLoading(boolean loading);

        void onFrontSuccess(BaseResponse response);

        void onBackSuccess(BaseResponse response);

        void onAuthResult(BaseResponse response);

        void onFailure(BaseResponse response);
    }

    /**
     * 图片上传校验
     */
    public void verifyFrontBack(final Bitmap bm_photo, final Bitmap bm_photo2) {
        // A run that finds its stamp replaced posts nothing, so hiding the loading state is then
        // left to whichever run is current.
        listener.showLoading(true);

        try {
            // Halts any earlier front run before starting the new one. The new run also overwrites
            // requestStamp, which silences the old run if it keeps going.
            stopWorker();
            worker = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The stamp is taken inside the thread. For example, run A writes 1000 and run
                    // B then writes 1005; when A's calls return, 1000 != 1005, so A stores and
                    // reports nothing.
                    final long stamp = System.currentTimeMillis();
                    requestStamp = stamp;

                    // The first bitmap's filename becomes front_card, and the second becomes
                    // photo_get.
                    final BaseResponse uploadResult = uploadImage(bm_photo);
                    if (!uploadResult.isSuccess()) {
                        if (stamp == requestStamp) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.showLoading(false);
                                    listener.onFailure(uploadResult);
                                }
                            });
                        }
                    } else {
                        // Re-parses the upload response JSON as SendFileResponse just to read the
                        // server-side filename.
                        String front_card = new Gson().fromJson(uploadResult.toJson(), SendFileResponse.class).filename;

                        final BaseResponse uploadResult2 = uploadImage(bm_photo2);
                        if (!uploadResult2.isSuccess()) {
                            if (stamp == requestStamp) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.showLoading(false);
                                        listener.onFailure(uploadResult2);
                                    }
                                });
                            }
                        } else {
                            String photo_get = new Gson().fromJson(uploadResult2.toJson(), SendFileResponse.class).filename;
                            String requestBody = "";
                            IDBean idBean;
                            IDSingleBean idSingleBean;
                            BaseResponse idResult;
                            // The idcardsingleocr type sends a single-side request marked "front".
                            // Every other type builds the fuller IDBean for idCardPre.
                            if ("idcardsingleocr".equals(authType)) {
                                idSingleBean = new IDSingleBean();
                                idSingleBean.photo_get = photo_get;
                                idSingleBean.photo_card = front_card;
                                idSingleBean.side_card = "front";
                                idSingleBean.no_order = AuthBuilder.OUT_ORDER_ID;
                                idSingleBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                                requestBody = new Gson().toJson(idSingleBean);
                                idResult = HttpRequester.INSTANCE.idCardSingleOcr(activity, requestBody);
                            } else {
                                idBean = new IDBean();
                                idBean.user_id = AuthBuilder.USER_ID;
                                idBean.front_card = front_card;
                                idBean.photo_get = photo_get;
                                // For example, after two counted front failures, the third attempt
                                // sends numocr_frontfail = 2, while numsdk_frontfail is always 0.
                                idBean.numsdk_frontfail = 0;
                                idBean.numocr_frontfail = frontFailCount;
                                idBean.url_notify = AuthBuilder.URL_NOTIFY;
                                idBean.token = activity.token;
                                idBean.bankcard_no = AuthBuilder.BANKCARD_NO;
                                idBean.info_ext = AuthBuilder.INFO_EXT;
                                idBean.mobile_auth = AuthBuilder.MOBILE_AUTH;
                                idBean.info_order = AuthBuilder.INFO_ORDER;
                                idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                                idBean.no_order = AuthBuilder.OUT_ORDER_ID;
                                // Maps authType to a type_order code, which also selects the
                                // request in idCardPre. An authType outside these four leaves
                                // type_order at IDBean's default.
                                if ("auth".equals(authType)) {
                                    idBean.type_order = "1008";
                                } else if ("single_auth".equals(authType)) {
                                    idBean.type_order = "1007";
                                } else if ("auth_simple".equals(authType)) {
                                    idBean.type_order = "1012";
                                } else if ("recognize".equals(authType)) {
                                    idBean.type_order = "1022";
                                }

                                requestBody = new Gson().toJson(idBean);
                                idResult = HttpRequester.INSTANCE.idCardPre(activity, requestBody, idBean.type_order);
                            }

                            // The stamp check guards the state changes as well as the callbacks,
                            // so a stale run updates neither idResponse, the token, nor the
                            // failure count.
                            if (stamp == requestStamp) {
                                if (idResult.isSuccess()) {
                                    idResponse = new Gson().fromJson(idResult.toJson(), IDResponse.class);

                                    activity.token = idResponse.token;
                                    // auth_simple keeps the OID_AUTHORDER it already has, while
                                    // the other types adopt the one returned by the server.
                                    if (!"auth_simple".equals(authType)) {
                                        AuthBuilder.OID_AUTHORDER = idResponse.oid_authorder;
                                    }
                                    AuthBuilder.ID_NO = idResponse.id_no;
                                    AuthBuilder.ID_NAME = idResponse.id_name;
                                } else if (!"700002".equals(idResult.getRet_msg())) {
                                    frontFailCount++;
                                }

                                // onFrontSuccess is called for failed checks too, so the listener
                                // must test isSuccess on the response.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.showLoading(false);
                                        listener.onFrontSuccess(idResult);
                                    }
                                });
                            }
                        }
                    }
                }
            });

            worker.start();
        } catch (Exception e) {

        }
    }

    /**
     * The finally block clears the reference even if interrupting or stopping throws, so the next
     * verifyFrontBack always starts a fresh thread.
     */
    public void stopWorker() {
        try {
            if (worker != null) {
                worker.interrupt();
                worker.stop();
                worker = null;
            }
        } catch (Exception e) {

        } finally {
            worker = null;
        }

    }

    /**
     * currentTimeMillis never returns -1, so every running request then drops its result and
     * callbacks, including showLoading(false).
     */
    public void resetRequestStamp() {
        requestStamp = -1;
    }

    /**
     * Any value other than a running request's own stamp makes that request stale.
     */
    public void setRequestStamp(long stamp) {
        requestStamp = stamp;
    }

    /**
     * This thread is not tracked in worker, but it shares requestStamp. Starting it therefore
     * silences a running front request, and the reverse also holds.
     */
    public void verifyBack(final Bitmap bm_photo) {
        listener.showLoading(true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final long stamp = System.currentTimeMillis();
                requestStamp = stamp;

                final BaseResponse uploadResult = uploadImage(bm_photo);
                if (!uploadResult.isSuccess()) {
                    if (stamp == requestStamp) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.showLoading(false);
                                listener.onFailure(uploadResult);
                            }
                        });
                    }
                } else {
                    String back_card = new Gson().fromJson(uploadResult.toJson(), SendFileResponse.class).filename;
                    String requestBody;
                    IDBean idBean;
                    BaseResponse idResult;
                    IDSingleBean idSingleBean;
                    // For idcardsingleocr, the back request carries user_id and OID_AUTHORDER but
                    // no no_order.
                    if ("idcardsingleocr".equals(authType)) {
                        idSingleBean = new IDSingleBean();
                        idSingleBean.photo_card = back_card;
                        idSingleBean.side_card = "back";
                        idSingleBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                        idSingleBean.user_id = AuthBuilder.USER_ID;
                        requestBody = new Gson().toJson(idSingleBean);
                        idResult = HttpRequester.INSTANCE.idCardSingleOcr(activity, requestBody);
                    } else {
                        idBean = new IDBean();
                        idBean.user_id = AuthBuilder.USER_ID;
                        idBean.back_card = back_card;
                        idBean.numocr_backfail = backFailCount;
                        idBean.token = activity.token;
                        idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                        if ("auth".equals(authType)) {
                            idBean.type_order = "1008";
                        } else if ("single_auth".equals(authType)) {
                            idBean.type_order = "1007";
                        } else if ("auth_simple".equals(authType)) {
                            idBean.type_order = "1012";
                        } else if ("recognize".equals(authType)) {
                            idBean.type_order = "1022";
                        }
                        requestBody = new Gson().toJson(idBean);
                        idResult = HttpRequester.INSTANCE.idCardOcr(activity, requestBody, idBean.type_order);
                    }

                    if (stamp == requestStamp) {
                        if (idResult.isSuccess()) {
                            // Copies only three back-side fields into the response kept from the
                            // front step. This dereferences idResponse, so a successful front
                            // check must already have set it.
                            IDResponse newIdResponse = new Gson().fromJson(idResult.toJson(), IDResponse.class);

                            idResponse.branch_issued = newIdResponse.branch_issued;
                            idResponse.start_card = newIdResponse.start_card;
                            idResponse.url_backcard = newIdResponse.url_backcard;
                        } else {
                            if (!"700002".equals(idResult.getRet_msg())) {
                                backFailCount++;
                            }
                        }

                        // As with the front step, this callback fires on failure too, after the
                        // failure count is updated.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.showLoading(false);
                                listener.onBackSuccess(idResult);
                            }
                        });
                    }

                }
            }
        }).start();
    }

    /**
     * 按认证类型进行下一步
     */
    public void submit() {
        // Runs on the caller's thread and relies on idResponse from the front step.
        if ("auth".equals(authType)) {
            // SHOW_CONFIRM chooses between a confirmation screen fed with idResponse and going
            // straight to startAuth.
            if (AuthBuilder.SHOW_CONFIRM) {
                activity.showConfirm(idResponse);
            } else {
                activity.startAuth("auth");
            }
        } else if ("single_auth".equals(authType)) {
            // single_auth also forces confirmation when no ID_NO is known yet. It tags the
            // response with mode so the screen can tell which flow it is in.
            if (TextUtils.isEmpty(AuthBuilder.ID_NO) || AuthBuilder.SHOW_CONFIRM) {
                idResponse.mode = "single_auth";
                activity.showConfirm(idResponse);
            } else {
                activity.startAuth("single_auth");
            }
        } else if ("auth_simple".equals(authType)) {
            // auth_simple needs one more network call instead of a screen.
            authSimple();
        } else if ("recognize".equals(authType) || "idcardsingleocr".equals(authType)) {
            // 不转义HTML字符
            String json = new GsonBuilder().disableHtmlEscaping().create().toJson(idResponse);
            activity.finishWithResult(json);
        }
    }

    /**
     * Sends only the stored order fields and no images. There is no stamp check here, so the
     * result is always delivered: raw response JSON on success, onAuthResult on failure.
     */
    public void authSimple() {
        listener.showLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDBean idBean = new IDBean();
                idBean.user_id = AuthBuilder.USER_ID;
                idBean.url_notify = AuthBuilder.URL_NOTIFY;
                idBean.token = activity.token;
                idBean.oid_authorder = AuthBuilder.OID_AUTHORDER;
                idBean.mobile_auth = AuthBuilder.MOBILE_AUTH;
                idBean.bankcard_no = AuthBuilder.BANKCARD_NO;
                idBean.info_ext = AuthBuilder.INFO_EXT;
                String requestBody = new Gson().toJson(idBean);
                final BaseResponse idResult = HttpRequester.INSTANCE.simpleSuperAuthPhoto(activity, requestBody);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.showLoading(false);
                        if (idResult.isSuccess()) {
                            activity.finishWithResult(idResult.toJson());
                        } else {
                            listener.onAuthResult(idResult);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 图片上传
     */
    private BaseResponse uploadImage(Bitmap bm_photo) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Compresses the whole bitmap to JPEG at quality 80 in memory, and the full byte array
            // is then sent as the file part.
            bm_photo.compress(Bitmap.CompressFormat.JPEG, 80, out);
            Map<String, String> params = new HashMap<String, String>();
            // no_order goes in first, then RequestFactory adds its common fields, all of which
            // become text parts of the multipart form.
            params.put("no_order", AuthBuilder.OUT_ORDER_ID);
            RequestFactory.INSTANCE.addCommonParams(params, activity);
            return HttpRequester.INSTANCE.uploadPhoto(out.toByteArray(), params);
        } catch (Exception e) {
            e.printStackTrace();
            return new BaseResponse("{\"ret_code\":\"900002\",\"ret_msg\":\"\u7F51\u7EDC\u5F02\u5E38\uFF0C\u8FDE\u63A5\u670D\u52A1\u5668\u5931\u8D25\"}");
        }
    }

    public int getBackFailCount() {
        return backFailCount;
    }
}
