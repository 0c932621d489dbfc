package androidx.recyclerview.widget;

/**
 * DiffUtil's PostponedUpdate: a moved item whose partner is not reached yet; a is its position in
 * its own list, b its current distance from the end, c true for the removal half.
 */
public final class o_2 {
    public int a;
    public int b;
    public boolean c;

    public o_2(int posInOwnerList, int currentPos, boolean removal) {
        this.a = posInOwnerList;
        this.b = currentPos;
        this.c = removal;
    }
}
