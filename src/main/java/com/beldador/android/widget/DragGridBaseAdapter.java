/*
 * Contract that the adapter of a drag-sortable grid implements so it can move an item and hide one
 * position.
 */
package com.beldador.android.widget;

/**
 * DragGridBaseAdapter
 * 拖拽grideview的adapter
 */
public interface DragGridBaseAdapter {
    public void reorderItems(int oldPosition, int newPosition);
    public void setHideItem(int hidePosition);
}
