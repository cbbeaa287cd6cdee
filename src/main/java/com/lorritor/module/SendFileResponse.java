/*
 * Holder with a single public field, filename.
 */
package com.lorritor.module;

public class SendFileResponse {
    public String filename;
}
