/*
 * An immutable description of an available update, holding remote version, changelog, APK URL and
 * SHA-256 string, compared and hashed by value.
 */
package app.update;

import kotlin.jvm.internal.Intrinsics;
import java.util.Objects;

public final class UpdateInfo {
    public final String apkUrl;
    public final String changelog;
    public final String remoteVersion;
    public final String sha256;

    public UpdateInfo(String remoteVersion, String changelog, String apkUrl, String sha256) {
        this.remoteVersion = remoteVersion;
        this.changelog = changelog;
        this.apkUrl = apkUrl;
        this.sha256 = sha256;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UpdateInfo)) {
            return false;
        }
        UpdateInfo that = (UpdateInfo) other;
        // Equal only when all four strings match, and each comparison accepts nulls.
        if (!Intrinsics.areEqual(this.remoteVersion, that.remoteVersion) || !Intrinsics.areEqual(this.changelog, that.changelog) || !Intrinsics.areEqual(this.apkUrl, that.apkUrl) || !Intrinsics.areEqual(this.sha256, that.sha256)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines remoteVersion, changelog, apkUrl and sha256 in that order with multiplier 31;
        // changelog and apkUrl go through Objects.hashCode, which gives 0 for null.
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
