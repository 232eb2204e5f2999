/*
 * Stand-in for org.askerov.dynamicgrid's DynamicGridView, which no registry serves: a GridView
 * whose tiles can be dragged into another order while it is in edit mode. Moving a finger over
 * another tile moves the dragged one there; lifting it reports the drop.
 */
package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class DynamicGridView extends GridView {

    public interface OnDropListener {
        void onActionDrop();
    }

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    private boolean mEditMode;
    private int mDragPosition = INVALID_POSITION;
    private OnDropListener mDropListener;
    private OnDragListener mDragListener;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDropListener(OnDropListener listener) {
        mDropListener = listener;
    }

    public void setOnDragListener(OnDragListener listener) {
        mDragListener = listener;
    }

    public void startEditMode() {
        mEditMode = true;
    }

    public void stopEditMode() {
        mEditMode = false;
        mDragPosition = INVALID_POSITION;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEditMode) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition == INVALID_POSITION) {
                    mDragPosition = position;
                    if (position != INVALID_POSITION && mDragListener != null) {
                        mDragListener.onDragStarted(position);
                    }
                } else if (position != INVALID_POSITION && position != mDragPosition) {
                    ((BaseDynamicGridAdapter) getAdapter()).reorderItems(mDragPosition, position);
                    if (mDragListener != null) {
                        mDragListener.onDragPositionsChanged(mDragPosition, position);
                    }
                    mDragPosition = position;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragPosition = INVALID_POSITION;
                if (mDropListener != null) {
                    mDropListener.onActionDrop();
                }
                return true;
        }
        return true;
    }
}
