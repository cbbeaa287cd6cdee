/*
 * Inflates activity_modify_name as its only content; it extends AppCompatActivity directly and
 * adds no data loading or event handling.
 */
package com.zensaza.haolai.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zensaza.haolai.R;

public class ModifyNameActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);
    }
}
