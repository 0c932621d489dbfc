/*
 * Holds one candidate stream as an immutable value: an id, a display label, a URL, a source kind,
 * a DRM config and a header map. The header map is always the empty map here. The four-argument
 * constructor fills in ChannelDrmConfig.DEFAULT. equals and hashCode compare all six fields, so
 * entries that differ only in DRM are unequal. toString prints them under the name PlaybackSource.
 */
package app.player;

import java.util.Objects;

import app.drm.ChannelDrmConfig;

import kotlin.collections.MapsKt;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

public final class SourceEntry {
    public final String id;
    public final String label;
    public final String url;
    public final SourceType kind;
    public final ChannelDrmConfig drmConfig;
    public final Map headers;

    public SourceEntry(String id, String label, String url, SourceType kind) {
        this(id, label, url, kind, ChannelDrmConfig.DEFAULT);
    }

    /** An entry whose address needs the given DRM (the DRM a playlist gave the channel), with an empty header map. */
    public SourceEntry(String id, String label, String url, SourceType kind, ChannelDrmConfig drmConfig) {
        // url and kind are not checked here, and url may be null.
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(label, "label");
        Intrinsics.checkNotNullParameter(drmConfig, "drmConfig");
        this.id = id;
        this.label = label;
        this.url = url;
        this.kind = kind;
        this.drmConfig = drmConfig;
        // Every entry gets the same empty header map, so entries never differ in headers.
        this.headers = MapsKt.emptyMap();
    }

    @Override
    public String toString() {
        return "PlaybackSource(id=" + this.id + ", label=" + this.label + ", url=" + this.url + ", kind=" + this.kind + ", drmConfig=" + this.drmConfig + ", headers=" + this.headers + ")";
    }

    @Override
    public int hashCode() {
        // label and url go through Objects.hashCode, which gives 0 for null instead of throwing.
        int result = ((this.id.hashCode() * 31 + Objects.hashCode(this.label)) * 31 + Objects.hashCode(this.url)) * 31;
        result = (this.kind.hashCode() + result) * 31;
        result = (this.drmConfig.hashCode() + result) * 31;
        return this.headers.hashCode() + result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SourceEntry)) {
            return false;
        }
        SourceEntry otherEntry = (SourceEntry) other;
        // All six fields must match. kind is compared by identity, which is enough for an enum.
        return Intrinsics.areEqual(this.id, otherEntry.id) && Intrinsics.areEqual(this.label, otherEntry.label) && Intrinsics.areEqual(this.url, otherEntry.url) && this.kind == otherEntry.kind && Intrinsics.areEqual(this.drmConfig, otherEntry.drmConfig) && Intrinsics.areEqual(this.headers, otherEntry.headers);
    }
}
