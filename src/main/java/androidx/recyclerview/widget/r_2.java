package androidx.recyclerview.widget;

import java.util.Comparator;

/** DiffUtil's order of diagonals: by old-list position. */
public final class r_2 {
    public static final Comparator<m_2> a = (left, right) -> left.a - right.a;
}
