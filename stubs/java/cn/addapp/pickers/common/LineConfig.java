// Stand-in for AndroidPicker (cn.addapp.pickers), which no registry serves.
package cn.addapp.pickers.common;

/** The lines between a picker's items: their colour and the share of the width they span. */
public class LineConfig {
    private int color = 0xFFDDDDDD;
    private float ratio = 1;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public float getRatio() {
        return ratio;
    }
}
