package app.update;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

/**
 * Describes an available app update: the version, the changelog, the download URL and the expected
 * SHA-256 checksum.
 */
public final class UpdateInfo {
    public final String apkUrl;
    public final String changelog;
    public final String remoteVersion;
    public final String sha256;

    /**
     * No null checks are made here, but hashCode dereferences every field, so a null field makes
     * hashCode throw.
     */
    public UpdateInfo(String str, String str2, String str3, String str4) {
        this.remoteVersion = str;
        this.changelog = str2;
        this.apkUrl = str3;
        this.sha256 = str4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo updateInfo = (UpdateInfo) obj;
        if (!Intrinsics.areEqual(this.remoteVersion, updateInfo.remoteVersion) || !Intrinsics.areEqual(this.changelog, updateInfo.changelog) || !Intrinsics.areEqual(this.apkUrl, updateInfo.apkUrl) || !Intrinsics.areEqual(this.sha256, updateInfo.sha256)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Hashes all four fields with factor 31, in the same order that equals compares them.
        return this.sha256.hashCode() + ((this.remoteVersion.hashCode() * 31 + Objects.hashCode(this.changelog)) * 31 + Objects.hashCode(this.apkUrl)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("UpdateInfo(remoteVersion=").append(this.remoteVersion).append(", changelog=").append(this.changelog).append(", apkUrl=");
        m.append(this.apkUrl);
        m.append(", sha256=");
        m.append(this.sha256);
        m.append(")");
        return m.toString();
    }
}
