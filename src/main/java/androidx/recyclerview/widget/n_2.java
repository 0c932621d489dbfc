package androidx.recyclerview.widget;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * DiffUtil's DiffResult for the caller's own update walk. The caller's diagonals get the two edge
 * diagonals; the item statuses (partner position << 4 | flag: 1 unchanged, 2 changed, 8 moved,
 * 4 moved and changed) come from the real DiffUtil result, a for the new list and b for the old.
 */
public final class n_2 {
    public final int[] a;
    public final int[] b;
    public final int c;
    public final int d;

    public n_2(DiffUtil.Callback callback, List diagonals, int[] oldItemStatuses, int[] newItemStatuses) {
        this.b = oldItemStatuses;
        this.a = newItemStatuses;
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.c = callback.getOldListSize();
        this.d = callback.getNewListSize();
        m_2 first = diagonals.isEmpty() ? null : (m_2) diagonals.get(0);
        if (first == null || first.a != 0 || first.b != 0) {
            diagonals.add(0, new m_2(0, 0, 0));
        }
        diagonals.add(new m_2(this.c, this.d, 0));
        // The new position each old item sits at on a diagonal, -1 off the diagonals.
        int[] diagonalPartner = new int[this.c];
        Arrays.fill(diagonalPartner, -1);
        for (Object item : diagonals) {
            m_2 diagonal = (m_2) item;
            for (int i = 0; i < diagonal.c; i++) {
                diagonalPartner[diagonal.a + i] = diagonal.b + i;
            }
        }
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
        for (int oldPos = 0; oldPos < this.c; oldPos++) {
            int newPos = result.convertOldPositionToNew(oldPos);
            if (newPos == DiffUtil.DiffResult.NO_POSITION) {
                continue;
            }
            boolean same = callback.areContentsTheSame(oldPos, newPos);
            int flag = diagonalPartner[oldPos] == newPos ? (same ? 1 : 2) : (same ? 8 : 4);
            oldItemStatuses[oldPos] = (newPos << 4) | flag;
            newItemStatuses[newPos] = (oldPos << 4) | flag;
        }
    }

    /**
     * Takes the postponed update of the given position and kind out of the collection, and moves
     * the ones after it by the item that is now placed.
     */
    public static o_2 a(Collection postponedUpdates, int posInList, boolean removal) {
        o_2 found = null;
        Iterator it = postponedUpdates.iterator();
        while (it.hasNext()) {
            o_2 update = (o_2) it.next();
            if (update.a == posInList && update.c == removal) {
                found = update;
                it.remove();
                break;
            }
        }
        while (it.hasNext()) {
            o_2 update = (o_2) it.next();
            if (removal) {
                update.b--;
            } else {
                update.b++;
            }
        }
        return found;
    }
}
