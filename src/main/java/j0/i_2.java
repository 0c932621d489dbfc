package j0;

import androidx.core.provider.FontsContractCompat;

/** core's FontsContractCompat.FontInfo as the font matcher reads it: c is the weight, d italic. */
public final class i_2 {
    public final int c;
    public final boolean d;

    public i_2(FontsContractCompat.FontInfo info) {
        this.c = info.getWeight();
        this.d = info.isItalic();
    }
}
