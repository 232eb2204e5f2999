package com.quadevex.arki.activity.devicesetting.helper;

/**
 * Interface to listen for item moves and dismissals in a RecyclerView adapter.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called with the start and end adapter positions of a dragged item.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
