package app.update;

import java.util.List;

import util.StringFormatter;
import kotlin.jvm.internal.Intrinsics;

/**
 * Value holder for a playlist parse outcome; channels and rawText must be non-null, the other
 * strings may be null.
 */
public final class ParseResult {
    public final boolean isSuccess;
    public final List channels;
    public final String playlistType;
    public final String playlistName;
    public final String rawText;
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

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final String getPlaylistName() {
        return playlistName;
    }

    public final boolean isSuccess() {
        return isSuccess;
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
        int result = Boolean.hashCode(isSuccess) * 31;
        // Hash follows the usual 31-multiplier field chain, with null playlistType and
        // playlistName adding 0.
        int hash = StringFormatter.mixHash((channels.hashCode() + result) * 31, 31, playlistType);
        int hash2 = StringFormatter.mixHash((hash + (playlistName == null ? 0 : playlistName.hashCode())) * 31, 31,
                rawText);
        return hash2 + (errorMessage != null ? errorMessage.hashCode() : 0);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("ParseResult(isSuccess=");
        builder.append(isSuccess);
        builder.append(", channels=");
        // The whole channel list and raw text are printed, so output can be very long for large
        // playlists.
        builder.append(channels);
        builder.append(", playlistType=");
        StringFormatter.appendAll(builder, playlistType, ", playlistName=", playlistName, ", rawText=");
        return builder.append(rawText).append(", errorMessage=").append(errorMessage).append(")").toString();
    }
}
