package com.belrimex.ui.delslide;

/**
 * 删除的监听
 */
public interface OnDeleteListioner {
    /**
     * 删除时的操作
     * @param position
     * @param section
     */
    void onDelete(int position, int section);

    /**
     * 是否可以删除的操作
     * @param positionRow
     */
    boolean isCandelete(int positionRow);

    /**
     * Takes no position or section, unlike onDelete.
     */
    public void onBack();
}
