// Stand-in for AndroidPicker (cn.addapp.pickers), which no registry serves.
package cn.addapp.pickers.entity;

public class County {
    private final String areaName;

    public County(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
