/*
 * Public-field holder for the parameters of a single comparison request.
 */
package com.lorritor.module;

public class IDSingleBean {
    public String user_id;
    public String photo_get;
    public String photo_card;
    public String side_card;
    public String no_order;
    public String oid_authorder;
}
