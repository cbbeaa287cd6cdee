/*
 * A RecyclerView that sets a vertical LinearLayoutManager in its constructor, so layouts using it
 * need not set one. Calling setLayoutManager later still replaces it.
 */
package com.zensaza.haolai.View;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 默认带竖向LinearLayoutManager的RecyclerView
 */
public class NiceRecyclerView extends RecyclerView {

    public NiceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }
}
