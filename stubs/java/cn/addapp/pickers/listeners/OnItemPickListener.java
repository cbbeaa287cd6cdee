// Stand-in for AndroidPicker (cn.addapp.pickers), which no registry serves.
package cn.addapp.pickers.listeners;

public interface OnItemPickListener<T> {
    void onItemPicked(int index, T item);
}
