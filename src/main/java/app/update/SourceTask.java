package app.update;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

/**
 * Value holder for one source: a key, a display name and its channel list.
 */
public final class SourceTask {
    public final Object channels;
    public final String key;
    public final String name;

    public SourceTask(String str, String str2, List list) {
        Intrinsics.checkNotNullParameter(str, "key");
        Intrinsics.checkNotNullParameter(str2, "name");
        this.key = str;
        this.name = str2;
        // The channel list is stored without being copied, so later changes to the caller's list
        // show through here.
        this.channels = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SourceTask) {
                SourceTask sourceTask = (SourceTask) obj;
                if (Intrinsics.areEqual(this.key, sourceTask.key) && Intrinsics.areEqual(this.name, sourceTask.name) && this.channels.equals(sourceTask.channels)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines key, name and channels with factor 31, matching the fields that equals
        // compares.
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
