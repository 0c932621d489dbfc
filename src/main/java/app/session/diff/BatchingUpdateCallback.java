package app.session.diff;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * DiffUtil's BatchingListUpdateCallback with its pending event open to the caller: lastEventType is
 * the event type (1 insert, 2 remove, 3 change, 0 none), lastEventPosition its position,
 * lastEventCount its count. Consecutive events of one type are merged into a single call on the
 * wrapped callback.
 */
public final class BatchingUpdateCallback {
    public final ListUpdateCallback wrapped;
    public int lastEventType;
    /**
     * With lastEventType 0 these hold no pending event.
     */
    public int lastEventPosition = -1;
    public int lastEventCount = -1;

    public BatchingUpdateCallback(ListUpdateCallback callback) {
        this.wrapped = callback;
    }

    /** Sends the pending event, if any. */
    public void dispatchLastEvent() {
        switch (this.lastEventType) {
            case 1:
                this.wrapped.onInserted(this.lastEventPosition, this.lastEventCount);
                break;
            case 2:
                this.wrapped.onRemoved(this.lastEventPosition, this.lastEventCount);
                break;
            case 3:
                // Merged changes carry no payload.
                this.wrapped.onChanged(this.lastEventPosition, this.lastEventCount, null);
                break;
            default:
                return;
        }
        this.lastEventType = 0;
    }

    /** A change of count items at position, merged with an overlapping or touching pending change. */
    public void onChanged(int position, int count) {
        // Merges only when the ranges overlap or touch. Example: pending change 2 count 3 (items
        // 2..4) plus change 5 count 2 gives position 2 count 5.
        if (this.lastEventType == 3 && position <= this.lastEventPosition + this.lastEventCount
                && position + count >= this.lastEventPosition) {
            // Taken before lastEventPosition is overwritten.
            int previousEnd = this.lastEventPosition + this.lastEventCount;
            this.lastEventPosition = Math.min(position, this.lastEventPosition);
            this.lastEventCount = Math.max(previousEnd, position + count) - this.lastEventPosition;
            return;
        }
        // A pending insert, removal or separate change is sent first, so the wrapped callback sees
        // events in order.
        dispatchLastEvent();
        this.lastEventPosition = position;
        this.lastEventCount = count;
        this.lastEventType = 3;
    }

    /** A move, which is never merged: the pending event goes first. */
    public void onMoved(int fromPosition, int toPosition) {
        dispatchLastEvent();
        this.wrapped.onMoved(fromPosition, toPosition);
    }
}
