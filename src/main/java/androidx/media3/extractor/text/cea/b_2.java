package androidx.media3.extractor.text.cea;

import h1.i_2;

/**
 * Holds the CeaDecoder it was built with.
 */
public final class b_2 implements i_2 {
    public final CeaDecoder a;

    public b_2(CeaDecoder ceaDecoder) {
        this.a = ceaDecoder;
    }
}
