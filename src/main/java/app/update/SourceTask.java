/*
 * A value object naming one source to check: a key, a display name and its channel list, which is
 * stored as an Object. ProgressUpdater reads the name when it reports progress.
 */
package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

public final class SourceTask {
    public final Object channels;
    public final String key;
    public final String name;

    public SourceTask(String key, String name, List channels) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(name, "name");
        this.key = key;
        this.name = name;
        this.channels = channels;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SourceTask) {
                SourceTask that = (SourceTask) other;
                // Equal only when key, name and channels all match; channels is compared through
                // its own equals.
                if (Intrinsics.areEqual(this.key, that.key) && Intrinsics.areEqual(this.name, that.name) && this.channels.equals(that.channels)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines key, name and channels with multiplier 31, consistent with equals.
        return this.channels.hashCode() + (this.key.hashCode() * 31 + Objects.hashCode(this.name)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("SourceTask(key=").append(this.key).append(", name=").append(this.name).append(", channels=");
        m.append(this.channels);
        m.append(")");
        return m.toString();
    }
}
