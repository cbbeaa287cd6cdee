/*
 * Mutable static holder for the parameters of one verification order, shared across the process;
 * SuperActivity reads OID_AUTHORDER and ID_NO directly when it builds a request.
 */
package com.lorritor.api;

public class AuthBuilder {
    public static String PARTNER_ID;
    public static String API_KEY;
    public static String USER_ID;
    public static String OUT_ORDER_ID;
    public static String OID_AUTHORDER;
    public static String URL_NOTIFY;
    public static String BANKCARD_NO;
    public static String INFO_EXT;
    public static String MOBILE_AUTH;
    public static String INFO_ORDER;
    /**
     * Defaults to true, while every String field starts null until it is assigned.
     */
    public static boolean SHOW_CONFIRM = true;
    public static String ID_NO;
    public static String ID_NAME;
}
