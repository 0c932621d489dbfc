/*
 * Immutable outcome of a model discovery attempt. It carries a success flag, the free model ids
 * found, the total number of models available, and an optional error message. Equality and hashing
 * cover all four fields.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ModelDiscoveryResult {
    public final boolean isSuccess;
    /**
     * Must be non-null; the constructor throws otherwise.
     */
    public final List freeModels;
    public final int totalModelsAvailable;
    /**
     * May be null. hashCode maps null to 0 and equals compares it null-safely.
     */
    public final String errorMessage;

    public ModelDiscoveryResult(boolean isSuccess, List freeModels, int totalModelsAvailable,
                                String errorMessage) {
        Intrinsics.checkNotNullParameter(freeModels, "freeModels");
        this.isSuccess = isSuccess;
        this.freeModels = freeModels;
        this.totalModelsAvailable = totalModelsAvailable;
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ModelDiscoveryResult)) return false;
        ModelDiscoveryResult that = (ModelDiscoveryResult) o;
        // freeModels is compared with List.equals, so the same ids in a different order make the
        // results unequal.
        return isSuccess == that.isSuccess
                && Intrinsics.areEqual(freeModels, that.freeModels)
                && totalModelsAvailable == that.totalModelsAvailable
                && Intrinsics.areEqual(errorMessage, that.errorMessage);
    }

    @Override
    public int hashCode() {
        int h = Boolean.hashCode(isSuccess);
        h = h * 31 + freeModels.hashCode();
        h = h * 31 + Integer.hashCode(totalModelsAvailable);
        h = h * 31 + (errorMessage == null ? 0 : errorMessage.hashCode());
        return h;
    }

    @Override
    public String toString() {
        return "ModelDiscoveryResult(isSuccess=" + isSuccess
                + ", freeModels=" + freeModels
                + ", totalModelsAvailable=" + totalModelsAvailable
                + ", errorMessage=" + errorMessage + ")";
    }
}
