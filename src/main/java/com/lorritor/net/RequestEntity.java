/*
 * Immutable bundle of a request URL, its JSON body and credentials; RequestSigner reads body and
 * apiKey from it.
 */
package com.lorritor.net;

public class RequestEntity {
    public final String url;
    public final String body;
    public final String apiKey;
    public final String partnerId;
    public final String encryptType;

    public RequestEntity(String url, String body, String apiKey, String partnerId, String encryptType) {
        this.url = url;
        this.body = body;
        this.apiKey = apiKey;
        this.partnerId = partnerId;
        this.encryptType = encryptType;
    }
}
