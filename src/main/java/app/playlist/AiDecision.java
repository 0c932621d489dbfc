/*
 * Immutable value holding one verdict: whether the input is valid, which channel was identified, a
 * confidence score, whether it is a loop or promo, and a free-text rationale. Equality and hashing
 * cover all five fields.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

/**
 * Fields are public and final, so a decision cannot change once it is built.
 */
public final class AiDecision {
    public final boolean isValidVtv;
    public final String identifiedChannel;
    public final float confidence;
    public final boolean isLoopOrPromo;
    public final String rationale;

    public AiDecision(boolean isValidVtv, String identifiedChannel, float confidence,
                      boolean isLoopOrPromo, String rationale) {
        this.isValidVtv = isValidVtv;
        this.identifiedChannel = identifiedChannel;
        this.confidence = confidence;
        this.isLoopOrPromo = isLoopOrPromo;
        this.rationale = rationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AiDecision)) return false;
        AiDecision that = (AiDecision) o;
        // Float.compare is used instead of == so that equals agrees with Float.hashCode: two NaN
        // confidences count as equal, while 0.0f and -0.0f do not.
        return isValidVtv == that.isValidVtv
                && Intrinsics.areEqual(identifiedChannel, that.identifiedChannel)
                && Float.compare(confidence, that.confidence) == 0
                && isLoopOrPromo == that.isLoopOrPromo
                && Intrinsics.areEqual(rationale, that.rationale);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the fields, in the same order equals compares them.
        int h = Boolean.hashCode(isValidVtv);
        h = h * 31 + identifiedChannel.hashCode();
        h = h * 31 + Float.hashCode(confidence);
        h = h * 31 + Boolean.hashCode(isLoopOrPromo);
        h = h * 31 + rationale.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "AiDecision(isValidVtv=" + isValidVtv
                + ", identifiedChannel=" + identifiedChannel
                + ", confidence=" + confidence
                + ", isLoopOrPromo=" + isLoopOrPromo
                + ", rationale=" + rationale + ")";
    }
}
