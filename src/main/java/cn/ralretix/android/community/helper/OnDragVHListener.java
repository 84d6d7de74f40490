/*
 * Declares callbacks for when a list item is selected and when its drag ends.
 */
package cn.ralretix.android.community.helper;

public interface OnDragVHListener {

    /**
     * Item被选中时候回调
     */
    void onItemSelected();

    /**
     * 拖拽结束后回调
     */
    void onItemFinish();
}
