/*
 * Single-method listener that is called once cell information is ready; the call carries no data.
 */
package cn.jiguang.cellinfo;

public interface Callback {
   void onCellInfoReady();
}
