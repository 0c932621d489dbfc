/*
 * Immutable outcome of parsing playlist text: a success flag, the parsed channel list, optional
 * playlist type and name, the raw text that was parsed and an optional error message, compared and
 * hashed by value over every field.
 */
package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

public final class ParseResult {
    public final boolean isSuccess;
    /**
     * Raw List whose element type is not fixed here; equality and hashing go through the list's
     * own equals and hashCode, so two results match only if their channel lists match element by
     * element in order.
     */
    public final List channels;
    public final String playlistType;
    public final String playlistName;
    /**
     * Required, unlike type, name and error; a null throws at construction.
     */
    public final String rawText;
    /**
     * Null equals only another null and hashes as 0.
     */
    public final String errorMessage;

    public ParseResult(boolean isSuccess, List channels, String playlistType, String playlistName, String rawText,
            String errorMessage) {
        Intrinsics.checkNotNullParameter(channels, "channels");
        Intrinsics.checkNotNullParameter(rawText, "rawText");
        this.isSuccess = isSuccess;
        this.channels = channels;
        this.playlistType = playlistType;
        this.playlistName = playlistName;
        this.rawText = rawText;
        this.errorMessage = errorMessage;
    }

    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof ParseResult) {
                ParseResult other = (ParseResult) o;
                if (isSuccess == other.isSuccess && Intrinsics.areEqual(channels, other.channels)
                        && Intrinsics.areEqual(playlistType, other.playlistType) && Intrinsics.areEqual(playlistName, other.playlistName)
                        && Intrinsics.areEqual(rawText, other.rawText) && Intrinsics.areEqual(errorMessage, other.errorMessage)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Each field is added to the running total and then multiplied by 31, so the error
        // message, added last, is never multiplied.
        int result = Boolean.hashCode(isSuccess) * 31;
        int hash = ((channels.hashCode() + result) * 31 + Objects.hashCode(playlistType)) * 31;
        int hash2 = ((hash + (playlistName == null ? 0 : playlistName.hashCode())) * 31 + Objects.hashCode(rawText)) * 31;
        return hash2 + (errorMessage != null ? errorMessage.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ParseResult(isSuccess=");
        builder.append(isSuccess);
        builder.append(", channels=");
        builder.append(channels);
        builder.append(", playlistType=");
        builder.append(playlistType).append(", playlistName=").append(playlistName).append(", rawText=");
        return builder.append(rawText).append(", errorMessage=").append(errorMessage).append(")").toString();
    }
}
