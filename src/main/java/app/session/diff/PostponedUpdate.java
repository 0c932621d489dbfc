package app.session.diff;

/**
 * DiffUtil's PostponedUpdate: a moved item whose partner is not reached yet; posInOwnerList is its
 * position in its own list, currentPos its current distance from the end, removal true for the
 * removal half.
 */
public final class PostponedUpdate {
    public int posInOwnerList;
    /**
     * Changes by one each time getPostponedUpdate takes out an update ahead of it.
     */
    public int currentPos;
    public boolean removal;

    public PostponedUpdate(int posInOwnerList, int currentPos, boolean removal) {
        this.posInOwnerList = posInOwnerList;
        this.currentPos = currentPos;
        this.removal = removal;
    }
}
