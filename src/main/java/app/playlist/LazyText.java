/*
 * Zero-argument function object used as the initializer for the lazy fields in AiUtils. On
 * invocation it decodes one block, chosen by variant, with that block's own rounds offset.
 */
package app.playlist;

import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class LazyText extends Lambda implements Function0 {

    // Each variant decodes one of the data blocks in AiUtils.
    public static final LazyText VARIANT_ONE   = new LazyText(0, 0);
    public static final LazyText VARIANT_TWO   = new LazyText(0, 1);
    public static final LazyText VARIANT_THREE = new LazyText(0, 2);

    public final int variant;

    /**
     * arity is passed to Lambda, and the variants above use 0 to match Function0.
     */
    public LazyText(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public Object invoke() {
        // Any variant other than 0 or 1 falls through to the third block.
        switch (variant) {
            case 0:
                return AiUtils.decode(AiUtils.DATA_ONE, 55);
            case 1:
                return AiUtils.decode(AiUtils.DATA_TWO, 81);
            default:
                return AiUtils.decode(AiUtils.DATA_THREE, 105);
        }
    }
}
