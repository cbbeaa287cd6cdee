/*
 * Plain state for one selectable item: display name, id, amount, day count, and a mutable checked
 * flag that FilterAdapter toggles.
 */
package com.zensaza.haolai.Bean;

/**
 * 续期套餐：显示文字、编号、金额、天数、是否选中
 */
public class LabelBean {
    private String name;
    private String oid;
    private double money;
    private int day;
    private boolean checked;

    /**
     * checked is not set here, so a new bean starts unchecked.
     */
    public LabelBean(String name, String header, String oid, double money, int day) {
        this.name = name;
        this.oid = oid;
        this.money = money;
        this.day = day;
    }

    public String getName() {
        return name;
    }

    public String getOid() {
        return oid;
    }

    public double getMoney() {
        return money;
    }

    public int getDay() {
        return day;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
