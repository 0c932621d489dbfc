package androidx.media3.datasource;

import java.util.Map;

import q2.i_2;

public final class e_2 implements i_2 {
    // Selects which header filter this predicate applies.
    public final int b;

    /**
     * The index picks the branch in apply: 0 tests a header entry, 1 a header name, and any other
     * value goes to HttpDataSource.a.
     */
    public e_2(int index) {
        this.b = index;
    }

    @Override
    public final boolean apply(Object obj) {
        switch (this.b) {
            case 0:
                return DefaultHttpDataSource.NullFilteringHeadersMap.b((Map.Entry) obj);
            case 1:
                return DefaultHttpDataSource.NullFilteringHeadersMap.c((String) obj);
            default:
                return HttpDataSource.a((String) obj);
        }
    }
}
