/*
 * Declares one callback that reports an item moving between two positions.
 */
package cn.ralretix.android.community.helper;

public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
