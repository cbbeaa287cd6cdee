// Stand-in for AndroidPicker (cn.addapp.pickers), which no registry serves.
package cn.addapp.pickers.entity;

public class City {
    private final String areaName;

    public City(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }
}
