/*
 * Public-field holder for an ID result; SuperActivity reads id_name, id_no and mode from it.
 */
package com.lorritor.module;

public class IDResponse {
    public String token;
    public String oid_authorder;
    public String id_no;
    public String id_name;
    public String branch_issued;
    public String start_card;
    public String url_backcard;
    public String mode;
}
