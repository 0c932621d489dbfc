package androidx.media3.exoplayer.source.preload;

import q2.i_2;

/**
 * The index picks the branch: 0 goes to SourcePreloadControl.b and any other value to
 * SourcePreloadControl.c.
 */
public final class a_2 implements i_2 {
    public final int b;

    public a_2(int i) {
        this.b = i;
    }

    @Override
    public final boolean apply(Object obj) {
        int i = this.b;
        final DefaultPreloadManager.Status status = (DefaultPreloadManager.Status) obj;
        switch (i) {
            case 0:
                return DefaultPreloadManager.SourcePreloadControl.b(status);
            default:
                return DefaultPreloadManager.SourcePreloadControl.c(status);
        }
    }
}
