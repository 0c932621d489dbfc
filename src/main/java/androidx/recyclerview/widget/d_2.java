package androidx.recyclerview.widget;

/**
 * BatchingListUpdateCallback with its pending event open to the caller: b is the event type
 * (1 insert, 2 remove, 3 change, 0 none), c its position, d its count. Consecutive events of one
 * type are merged into a single call on the wrapped callback.
 */
public final class d_2 {
    public final ListUpdateCallback e;
    public int b;
    public int c = -1;
    public int d = -1;

    public d_2(ListUpdateCallback callback) {
        this.e = callback;
    }

    /** Sends the pending event, if any. */
    public void a() {
        switch (this.b) {
            case 1:
                this.e.onInserted(this.c, this.d);
                break;
            case 2:
                this.e.onRemoved(this.c, this.d);
                break;
            case 3:
                this.e.onChanged(this.c, this.d, null);
                break;
            default:
                return;
        }
        this.b = 0;
    }

    /** A change of count items at position, merged with an overlapping or touching pending change. */
    public void b(int position, int count) {
        if (this.b == 3 && position <= this.c + this.d && position + count >= this.c) {
            int previousEnd = this.c + this.d;
            this.c = Math.min(position, this.c);
            this.d = Math.max(previousEnd, position + count) - this.c;
            return;
        }
        a();
        this.c = position;
        this.d = count;
        this.b = 3;
    }

    /** A move, which is never merged: the pending event goes first. */
    public void c(int fromPosition, int toPosition) {
        a();
        this.e.onMoved(fromPosition, toPosition);
    }
}
