package app.session.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * DiffUtil's DiffResult for the caller's own update walk. The caller's diagonals get the two edge
 * diagonals; the item statuses (partner position << 4 | flag: 1 unchanged, 2 changed, 8 moved,
 * 4 moved and changed) come from the real DiffUtil result, newItemStatuses for the new list and
 * oldItemStatuses for the old.
 */
public final class DiffResult {
    public final int[] newItemStatuses;
    public final int[] oldItemStatuses;
    public final int oldListSize;
    public final int newListSize;

    public DiffResult(DiffUtil.Callback callback, List diagonals, int[] oldItemStatuses, int[] newItemStatuses) {
        this.oldItemStatuses = oldItemStatuses;
        this.newItemStatuses = newItemStatuses;
        // The caller's arrays are cleared of any earlier diff. They must hold at least oldListSize
        // and newListSize entries.
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.oldListSize = callback.getOldListSize();
        this.newListSize = callback.getNewListSize();
        Diagonal first = diagonals.isEmpty() ? null : (Diagonal) diagonals.get(0);
        // Adds to the caller's list, which must be mutable. A size-0 diagonal at (0,0) leads when
        // none starts there.
        if (first == null || first.x != 0 || first.y != 0) {
            diagonals.add(0, new Diagonal(0, 0, 0));
        }
        // The closing size-0 diagonal at the two list ends.
        diagonals.add(new Diagonal(this.oldListSize, this.newListSize, 0));
        // The new position each old item sits at on a diagonal, -1 off the diagonals.
        int[] diagonalPartner = new int[this.oldListSize];
        Arrays.fill(diagonalPartner, -1);
        for (Object item : diagonals) {
            Diagonal diagonal = (Diagonal) item;
            // Size-0 diagonals mark nothing.
            for (int i = 0; i < diagonal.size; i++) {
                diagonalPartner[diagonal.x + i] = diagonal.y + i;
            }
        }
        // detectMoves true gives moved items a new position instead of NO_POSITION.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
        for (int oldPos = 0; oldPos < this.oldListSize; oldPos++) {
            int newPos = result.convertOldPositionToNew(oldPos);
            // Removed old items keep status 0, and so do inserted new ones.
            if (newPos == DiffUtil.DiffResult.NO_POSITION) {
                continue;
            }
            boolean same = callback.areContentsTheSame(oldPos, newPos);
            // Example: old item 3 found unchanged at new position 5, on a diagonal. Its status is
            // 5 << 4 | 1 = 81. Off a diagonal it would be 5 << 4 | 8 = 88.
            int flag = diagonalPartner[oldPos] == newPos ? (same ? 1 : 2) : (same ? 8 : 4);
            oldItemStatuses[oldPos] = (newPos << 4) | flag;
            newItemStatuses[newPos] = (oldPos << 4) | flag;
        }
    }

    /**
     * Takes the postponed update of the given position and kind out of the collection, and moves
     * the ones after it by the item that is now placed.
     */
    public static PostponedUpdate getPostponedUpdate(Collection postponedUpdates, int posInList, boolean removal) {
        PostponedUpdate found = null;
        Iterator it = postponedUpdates.iterator();
        while (it.hasNext()) {
            PostponedUpdate update = (PostponedUpdate) it.next();
            // Only the first match is taken.
            if (update.posInOwnerList == posInList && update.removal == removal) {
                found = update;
                it.remove();
                break;
            }
        }
        // When nothing matched, the first loop used up the iterator and nothing is shifted.
        while (it.hasNext()) {
            PostponedUpdate update = (PostponedUpdate) it.next();
            // Only the updates after the found one move: down for a removal, up for an insertion.
            if (removal) {
                update.currentPos--;
            } else {
                update.currentPos++;
            }
        }
        return found;
    }
}
