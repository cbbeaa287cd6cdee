/*
 * Loads a province-to-city list from the city.json asset and lets the user pick one province, then
 * one of its cities, through two successive list dialogs. execute parses the whole file first and
 * reports failure through the callback when nothing usable was read. Otherwise a click in the
 * province dialog opens pickCity, and a click there hands the province and city to the callback
 * with a null county. The callback must be set before execute, since both the failure and the
 * success paths call it without a null check.
 */
package com.zensaza.haolai.Picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * 选择省、市：读出 assets/city.json 里全国的省和市，先选省，再选市
 */
public class AddressPickTask {
    private Activity activity;
    /**
     * Receives both the init failure and the final pick; dismissing either dialog without choosing
     * calls nothing.
     */
    private Callback callback;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    //city.json 只有省和市，没有区县：county 总是 null
    public void setHideCounty(boolean hideCounty) {
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void execute() {
        final List<Province> provinces = new ArrayList<>();
        try {
            InputStream in = activity.getAssets().open("city.json");
            // The \A delimiter makes next() return the whole stream as one token; an empty file
            // throws NoSuchElementException, which lands in the catch below.
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                Province province = new Province(item.getString("name"));
                JSONArray cities = item.getJSONArray("city");
                for (int k = 0; k < cities.length(); k++) {
                    province.getCities().add(new City(cities.getString(k)));
                }
                provinces.add(province);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing discards provinces parsed before the error, so a malformed entry anywhere
            // fails the whole load instead of showing a partial list.
            provinces.clear();
        }
        if (provinces.isEmpty()) {
            callback.onAddressInitFailed();
            return;
        }
        String[] names = new String[provinces.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = provinces.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity).setTitle("选择省份").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes names, which was filled in the same order as provinces, so it
                // selects the matching Province.
                pickCity(provinces.get(which));
            }
        }).show();
    }

    private void pickCity(final Province province) {
        final List<City> cities = province.getCities();
        String[] names = new String[cities.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = cities.get(i).getAreaName();
        }
        new AlertDialog.Builder(activity).setTitle(province.getAreaName()).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onAddressPicked(province, cities.get(which), null);
            }
        }).show();
    }

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }
}
