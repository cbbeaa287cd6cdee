/*
 * Lets the user fill in a list of emergency contacts and send them to the server as one JSON
 * array; each contact is a row holding a relation, a name and a phone. The three views of every
 * row are kept in contactView in screen order, and validation, submission and phone-book results
 * all read or write rows through that list. The layout supplies two fixed rows. The add button
 * appends more, and so does loading, when the server returns more than two saved contacts;
 * currentTag tracks the row count. A contact picked from the phone book goes into the row whose
 * 1-based number was stored in currentActionPos before the pick started. On success the screen
 * returns RESULT_OK with a boolean extra and closes.
 */
package com.zensaza.haolai.Activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaza.haolai.R;
import com.zensaza.haolai.Thread.MApiResultCallback;
import com.zensaza.haolai.Thread.ThreadPoolManager;
import com.zensaza.haolai.Util.NetUtil;
import com.zensaza.haolai.Util.PhoneUtil;
import com.zensaza.haolai.Util.PickerUtil;
import com.zensaza.haolai.Util.ReadContactsUtil;
import com.zensaza.haolai.Util.StringUtil;
import com.zensaza.haolai.View.ClearEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 联系人
 */

public class AddRelation2Activity extends BaseActivity {
    private TextView add;
    private Button submit;
    /**
     * One map per row, keyed "relationView", "nameView" and "phoneView", in the same order as the
     * rows on screen. Index i of this list is row number i + 1.
     */
    private List<Map<String, Object>> contactView = new ArrayList<>();
    private TextView relation1;
    private ClearEditText name1;
    private TextView phone1;
    private View book1;

    private TextView relation2;
    private ClearEditText name2;
    private TextView phone2;
    private View book2;

    private ReadContactsUtil readContactsUtil;
    private LinearLayout parent;
    private View child1;
    private View child2;
    /**
     * 1-based number of the row that started the latest phone-book pick. onActivityResult
     * subtracts one from it to index contactView.
     */
    private int currentActionPos;
    /**
     * Number of rows that exist. It starts at 2 for the two rows in the layout and goes up by one
     * for each row appended, so currentTag + 1 is the number of the next new row.
     */
    private int currentTag = 2;
    /**
     * Fixed choices offered by the relation picker; whichever one the user picks becomes the
     * relation text sent to the server.
     */
    private List<String> relations = new ArrayList<>();

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContainer(R.layout.activity_add_relation2);
        setTopTitle("紧急联系人");

        relations.add("父母");
        relations.add("配偶");
        relations.add("兄弟姐妹");
        relations.add("同学");
        relations.add("同事");
        relations.add("朋友");

        readContactsUtil = new ReadContactsUtil(this);

        parent = (LinearLayout) findViewById(R.id.parent);
        child1 = findViewById(R.id.child1);
        relation1 = (TextView) child1.findViewById(R.id.relation);
        name1 = (ClearEditText) child1.findViewById(R.id.name);
        book1 = child1.findViewById(R.id.book);
        phone1 = (TextView) child1.findViewById(R.id.phone);

        child2 = findViewById(R.id.child2);
        relation2 = (TextView) child2.findViewById(R.id.relation);
        name2 = (ClearEditText) child2.findViewById(R.id.name);
        book2 = child2.findViewById(R.id.book);
        phone2 = (TextView) child2.findViewById(R.id.phone);

        add = (TextView) findViewById(R.id.add);
        submit = (Button) findViewById(R.id.submit);


        // Register the two layout rows first, so they hold indices 0 and 1 and match row numbers 1
        // and 2 used by the phone-book buttons.
        Map<String, Object> item = new HashMap<>();
        item.put("relationView", relation1);
        item.put("nameView", name1);
        item.put("phoneView", phone1);
        contactView.add(item);

        Map<String, Object> item2 = new HashMap<>();
        item2.put("relationView", relation2);
        item2.put("nameView", name2);
        item2.put("phoneView", phone2);
        contactView.add(item2);

        relation1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtil.showPicker(AddRelation2Activity.this, relations);
                // The picker listener is set through a static PickerUtil call on every click, so
                // each click rebinds the picked value to this particular row.
                PickerUtil.setOnPickerClickListener(new PickerUtil.OnPickerClickListener() {
                    @Override
                    public void onPickerClick(int which, final String data) {
                        relation1.setText(data);
                    }
                });

            }
        });
        relation2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtil.showPicker(AddRelation2Activity.this, relations);
                PickerUtil.setOnPickerClickListener(new PickerUtil.OnPickerClickListener() {
                    @Override
                    public void onPickerClick(int which, final String data) {
                        relation2.setText(data);
                    }
                });

            }
        });
        book1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember which row asked for a contact before starting the read, because the
                // result arrives later in onActivityResult without any row information.
                currentActionPos = 1;
                readContactsUtil.doReadContact();
            }
        });

        book2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentActionPos = 2;
                readContactsUtil.doReadContact();
            }
        });

    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initEvent() {
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new row is allowed only once every existing row has a relation, a name and a
                // phone that passes PhoneUtil.isPhone. The first failing row shows a toast and
                // stops the whole handler.
                for (int i = 0; i < contactView.size(); i++) {
                    String relation = ((TextView) contactView.get(i).get("relationView")).getText().toString().trim();
                    String name = ((TextView) contactView.get(i).get("nameView")).getText().toString().trim();
                    String phone = ((TextView) contactView.get(i).get("phoneView")).getText().toString().trim();


                    if (StringUtil.isSpace(relation)) {
                        showToast("联系人信息不完整，请填写完整后进行添加");
                        return;
                    }
                    if (StringUtil.isSpace(name)) {
                        showToast("联系人信息不完整，请填写完整后进行添加");
                        return;
                    }

                    if (StringUtil.isSpace(phone)) {
                        showToast("联系人信息不完整，请填写完整后进行添加");
                        return;
                    }


                    if (!PhoneUtil.isPhone(phone)) {
                        showToast(name + "手机号码不正确");
                        return;
                    }


                }
                // Example: with the two layout rows filled in, currentTag is 2, so the new row
                // gets tag 3 and its book button writes into contactView index 2.
                addChild(currentTag + 1);

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The checks are the same as for the add button, but here each valid row is
                    // also turned into a JSON object. One invalid row aborts the submit, and
                    // nothing is sent.
                    JSONArray jsonArray = new JSONArray();

                    for (int i = 0; i < contactView.size(); i++) {
                        String relation = ((TextView) contactView.get(i).get("relationView")).getText().toString().trim();
                        String name = ((TextView) contactView.get(i).get("nameView")).getText().toString().trim();
                        String phone = ((TextView) contactView.get(i).get("phoneView")).getText().toString().trim();

                        if (StringUtil.isSpace(relation)) {
                            showToast("联系人信息不完整，请填写完整后进行添加");
                            return;
                        }
                        if (StringUtil.isSpace(name)) {
                            showToast("联系人信息不完整，请填写完整后进行添加");
                            return;
                        }

                        if (StringUtil.isSpace(phone)) {
                            showToast("联系人信息不完整，请填写完整后进行添加");
                            return;
                        }


                        if (!PhoneUtil.isPhone(phone)) {
                            showToast(name + "手机号码不正确");
                            return;
                        }

                        JSONObject jsonObject = new JSONObject();

                        // The tag holds the server oid, set only on rows that came from the
                        // server. Rows added on this screen send an empty oid.
                        if (((TextView) (contactView.get(i).get("relationView"))).getTag() != null) {
                            jsonObject.put("oid", ((TextView) contactView.get(i).get("relationView")).getTag());
                        } else {

                            jsonObject.put("oid", "");
                        }


                        jsonObject.put("relation", relation);
                        jsonObject.put("name", name);
                        jsonObject.put("phone", phone);

                        jsonArray.put(jsonObject);

                    }

                    Log.e("jsonArray1", jsonArray.toString());
                    submit(jsonArray.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Inflates one extra contact row, wires its book and relation buttons, and appends it both to
     * the screen and to contactView. The tag passed in must equal the row's 1-based position,
     * which is the size of contactView after the append.
     */
    private void addChild(final int tag) {
        Log.e("addChild", currentTag + "  " + tag);
        LayoutInflater inflater = getLayoutInflater();
        final View child = inflater.inflate(R.layout.item_contact, null);
        final TextView relation = (TextView) child.findViewById(R.id.relation);
        ClearEditText name = (ClearEditText) child.findViewById(R.id.name);
        final TextView phone = (TextView) child.findViewById(R.id.phone);
        View book = child.findViewById(R.id.book);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag was captured when the row was created, so a pick from this row's book
                // button always targets its own entry in contactView.
                currentActionPos = tag;
                readContactsUtil.doReadContact();
            }
        });
        relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerUtil.showPicker(AddRelation2Activity.this, relations);
                PickerUtil.setOnPickerClickListener(new PickerUtil.OnPickerClickListener() {
                    @Override
                    public void onPickerClick(int which, final String data) {
                        relation.setText(data);
                    }
                });

            }
        });
        parent.addView(child);
        Map<String, Object> item = new HashMap<>();
        item.put("relationView", relation);
        item.put("nameView", name);
        item.put("phoneView", phone);
        contactView.add(item);
        // Keep currentTag equal to the number of rows, so the next add button press numbers its
        // row correctly.
        currentTag = currentTag + 1;

    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact-pick result is handled; every other request code is ignored.
        switch (requestCode) {
            // result of picking a contact
            case 2306:
                try {
                    // parseContact gives the name at index 0 and the phone at index 1. Spaces are
                    // then removed from the phone, for example "123 456 789" becomes "123456789".
                    // Any failure here, including a null result Intent, is printed and leaves the
                    // row unchanged.
                    String[] person = readContactsUtil.parseContact(data.getData());
                    String name = person[0];
                    String phone = person[1].replace(" ", "");

                    ((TextView) contactView.get(currentActionPos - 1).get("nameView")).setText(name);
                    ((TextView) contactView.get(currentActionPos - 1).get("phoneView")).setText(phone);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // contacts permission request
            case 2305:
                // An empty grantResults array leaves this flag true, so the contact read is
                // started again.
                boolean isAllGranted = true;
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                // When permission is granted the contact read is started again; doReadContact is
                // the same call the book buttons make.
                if (isAllGranted) {
                    readContactsUtil.doReadContact();
                } else {
                    showToast("授权失败！");

                }
                break;
        }

    }


    /**
     * 获取紧急联系人
     */
    private void getData() {
        // The saved contacts are loaded by calling linkman with an empty payload. submit uses the
        // same call with a JSON array to save them.
        ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
            @Override
            public void run() {

                httpInterface.linkman("", new MApiResultCallback() {
                    @Override
                    public void onSuccess(final String data) {
                        try {
                            JSONObject js = new JSONObject(data);
                            JSONArray model = js.optJSONArray("model");
                            // The response is spread over the rows by count. The first object goes
                            // to row 1 and the second to row 2. From the third object on, each one
                            // creates a new row. With one object only row 1 is filled, and an
                            // empty array changes nothing.
                            if (model.length() > 2) {
                                JSONObject jo = model.optJSONObject(0);
                                relation1.setText(jo.optString("relation"));
                                relation1.setTag(jo.optString("oid"));
                                name1.setText(jo.optString("name"));
                                phone1.setText(jo.optString("phone"));

                                JSONObject jo2 = model.optJSONObject(1);
                                relation2.setText(jo2.optString("relation"));
                                relation2.setTag(jo2.optString("oid"));
                                name2.setText(jo2.optString("name"));
                                phone2.setText(jo2.optString("phone"));


                                for (int i = 2; i < model.length(); i++) {
                                    // Row number for object i. Example: model of length 4 gives i
                                    // = 2 and 3, which become tags 3 and 4, and the new rows land
                                    // at contactView indices 2 and 3 because the two layout rows
                                    // come first.
                                    final int tag = i + 1;
                                    Log.e("tag", tag + "");
                                    JSONObject jo3 = model.optJSONObject(i);

                                    String relation = jo3.optString("relation");
                                    String name = jo3.optString("name");
                                    String phone = jo3.optString("phone");

                                    LayoutInflater inflater = getLayoutInflater();
                                    final View child = inflater.inflate(R.layout.item_contact, null);
                                    final TextView childRelation = (TextView) child.findViewById(R.id.relation);
                                    ClearEditText childName = (ClearEditText) child.findViewById(R.id.name);
                                    TextView childPhone = (TextView) child.findViewById(R.id.phone);

                                    childRelation.setText(relation);
                                    // Keep the server oid on the relation view so that a later
                                    // submit sends it back for this contact.
                                    childRelation.setTag(jo3.optString("oid"));
                                    childName.setText(name);
                                    childPhone.setText(phone);

                                    View book = child.findViewById(R.id.book);
                                    book.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            currentActionPos = tag;
                                            readContactsUtil.doReadContact();
                                        }
                                    });
                                    childRelation.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            PickerUtil.showPicker(AddRelation2Activity.this, relations);
                                            PickerUtil.setOnPickerClickListener(new PickerUtil.OnPickerClickListener() {
                                                @Override
                                                public void onPickerClick(int which, final String data) {
                                                    childRelation.setText(data);
                                                }
                                            });

                                        }
                                    });
                                    parent.addView(child);
                                    Map<String, Object> item = new HashMap<>();
                                    item.put("relationView", childRelation);
                                    item.put("nameView", childName);
                                    item.put("phoneView", childPhone);
                                    contactView.add(item);
                                    // Each loaded row raises currentTag as addChild does. Example:
                                    // four saved contacts take it from 2 to 4, so the next added
                                    // row is number 5.
                                    currentTag = currentTag + 1;

                                }


                            } else if (model.length() > 1) {


                                // Exactly two contacts fill both layout rows and add none.
                                JSONObject jo = model.optJSONObject(0);
                                relation1.setText(jo.optString("relation"));
                                relation1.setTag(jo.optString("oid"));
                                name1.setText(jo.optString("name"));
                                phone1.setText(jo.optString("phone"));

                                JSONObject mo2 = model.optJSONObject(1);
                                relation2.setText(mo2.optString("relation"));
                                relation2.setTag(mo2.optString("oid"));
                                name2.setText(mo2.optString("name"));
                                phone2.setText(mo2.optString("phone"));


                            } else if (model.length() > 0) {

                                // A single contact fills only row 1; row 2 stays blank and must be
                                // filled in before add or submit will pass validation.
                                JSONObject mo = model.optJSONObject(0);
                                relation1.setText(mo.optString("relation"));
                                relation1.setTag(mo.optString("oid"));
                                name1.setText(mo.optString("name"));
                                phone1.setText(mo.optString("phone"));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(String data) {

                    }

                    @Override
                    public void onTokenError(String tokenError) {

                    }

                    @Override
                    public void onError(Call call, Exception error) {

                    }
                });

            }
        });
    }

    private void submit(final String jsonStr) {
        // The button is disabled before anything is sent, so a second tap cannot send the array
        // twice. The branches below turn it back on when the request does not succeed.
        submit.setClickable(false);
        // When NetUtil reports no network, nothing is sent and the button is turned back on.
        if (NetUtil.isNetWorking(this)) {
            ThreadPoolManager.getInstance().getNetThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    httpInterface.linkman(jsonStr, new MApiResultCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // On success the calling screen receives RESULT_OK with the extra
                            // "data" set to true, and this screen closes.
                            showToast("认证成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                        @Override
                        public void onFail(String data) {
                            // The failure body is read as JSON with a "message" field. A blank
                            // message shows a generic toast. A body that is not JSON is printed,
                            // shows no toast, and still turns the button back on below.
                            try {
                                JSONObject js = new JSONObject(data);
                                String message = js.optString("message");
                                if (StringUtil.isSpace(message)) {
                                    showToast("认证失败，请稍候再试");
                                } else {
                                    showToast(message);
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            submit.setClickable(true);
                        }

                        @Override
                        public void onTokenError(String tokenError) {

                        }

                        @Override
                        public void onError(Call call, Exception error) {
                            // A transport error only turns the button back on; no message is
                            // shown.
                            submit.setClickable(true);
                        }
                    });
                }
            });


        } else {
            // No network: the button is turned back on without a request or a toast.
            submit.setClickable(true);
        }

    }


}
