/*
 * Singleton that turns a TagAliasBean into a JPush alias call: set the alias when the action is
 * set with a real alias, and delete it for any other set or delete.
 */
package com.zensaza.haolai.JPush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 设置、删除推送别名（用户手机号）；别名 "*" 表示没有用户，删除别名
 */
public class TagAliasOperatorHelper {
    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;
    public static int sequence = 1;
    private static final TagAliasOperatorHelper instance = new TagAliasOperatorHelper();

    public static TagAliasOperatorHelper getInstance() {
        return instance;
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        // Beans not marked as alias actions are ignored entirely.
        if (!tagAliasBean.isAliasAction) {
            return;
        }
        // A set with alias * becomes a delete, so action 2 with * calls deleteAlias; any action
        // other than 2 or 3 does nothing.
        if (tagAliasBean.action == ACTION_SET && !"*".equals(tagAliasBean.alias)) {
            // The sequence argument is passed through to JPush to identify this call.
            JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
        } else if (tagAliasBean.action == ACTION_SET || tagAliasBean.action == ACTION_DELETE) {
            JPushInterface.deleteAlias(context, sequence);
        }
    }

    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }
}
