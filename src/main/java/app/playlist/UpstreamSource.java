/*
 * Holds a source's id, name, URL and integer priority in final fields, rejects null strings at
 * construction, and compares instances by value over all four fields.
 */
package app.playlist;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public final class UpstreamSource {
    public final String id;
    public final String name;
    public final String url;
    public final int priority;

    public UpstreamSource(String id, String name, String url, int priority) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(url, "url");
        this.id = id;
        this.name = name;
        this.url = url;
        this.priority = priority;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("UpstreamSource(id=");
        sb.append(id);
        sb.append(", name=");
        sb.append(name);
        sb.append(", url=");
        sb.append(url);
        sb.append(", priority=");
        sb.append(priority);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final int hashCode() {
        // Folds id, name and url with the usual 31 multiplier, then adds the hash of priority, so
        // objects that equals treats as equal get the same hash.
        return Integer.hashCode(priority) +
                ((id.hashCode() * 31 + Objects.hashCode(name)) * 31 + Objects.hashCode(url)) * 31;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference is equal at once. Otherwise, only another UpstreamSource with all
        // four fields matching is equal; any other type, or null, is not.
        if (this != other) {
            if (other instanceof UpstreamSource) {
                UpstreamSource that = (UpstreamSource) other;
                if (Intrinsics.areEqual(id, that.id) && Intrinsics.areEqual(name, that.name)
                        && Intrinsics.areEqual(url, that.url) && priority == that.priority) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }
}
