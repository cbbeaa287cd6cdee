/*
 * Shows a message category screen with three rows, and each row opens NewMessageActivity with an
 * integer "type" extra of 1, 2 or 3. Both initData and every onResume call
 * HomeActivity.instance.getHasUnReadMsg(). The static instance field and the public count
 * TextViews let code outside this class reach this screen's counters.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaza.haolai.HomeActivity;
import com.zensaza.haolai.R;

public class MessageClassActivity extends BaseActivity {

    private LinearLayout class1;
    private LinearLayout class2;
    private LinearLayout class3;
    /**
     * Public so that code holding instance can write into them; this class only looks them up.
     */
    public TextView classNum1;
    public TextView classNum2;
    public TextView classNum3;

    /**
     * Set in initView to the most recently created screen and never cleared here, so it keeps its
     * value after that screen finishes until another one replaces it.
     */
    public static MessageClassActivity instance;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_message_class);
        setTopTitle("消息");

        instance = this;
        class1 = (LinearLayout) findViewById(R.id.class1);
        classNum1 = (TextView) findViewById(R.id.classNum1);
        class2 = (LinearLayout) findViewById(R.id.class2);
        classNum2 = (TextView) findViewById(R.id.classNum2);
        class3 = (LinearLayout) findViewById(R.id.class3);
        classNum3 = (TextView) findViewById(R.id.classNum3);
    }

    @Override
    protected void initData() {
        HomeActivity.instance.getHasUnReadMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so that coming back from NewMessageActivity triggers the call again,
        // not only at first setup.
        HomeActivity.instance.getHasUnReadMsg();
    }

    @Override
    protected void initEvent() {
        class1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageClassActivity.this,NewMessageActivity.class);
                // The type value is the only thing that differs between the three rows: 1 for
                // class1, 2 for class2, 3 for class3.
                intent.putExtra("type",1);
                startActivity(intent);
            }
        });

        class2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageClassActivity.this,NewMessageActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
            }
        });

        class3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MessageClassActivity.this,NewMessageActivity.class);
                intent.putExtra("type",3);
                startActivity(intent);
            }
        });
    }
}
