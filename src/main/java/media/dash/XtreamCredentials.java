/*
 * Immutable value for a server URL, port, username, password and output format. It has value-based
 * equality and hashing, and a toString that prints every field as stored.
 */
package media.dash;

import kotlin.jvm.internal.Intrinsics;

/**
 * Parsed Xtream Codes credentials.
 */
public final class XtreamCredentials {
    public final String serverUrl;
    public final int port;
    public final String username;
    public final String password;
    public final String outputFormat;

    /**
     * All fields are stored as given, without checks; port is not range-checked.
     */
    public XtreamCredentials(String serverUrl, int port, String username, String password, String outputFormat) {
        this.serverUrl = serverUrl;
        this.port = port;
        this.username = username;
        this.password = password;
        this.outputFormat = outputFormat;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof XtreamCredentials)) {
            return false;
        }
        XtreamCredentials that = (XtreamCredentials) other;
        if (!Intrinsics.areEqual(this.serverUrl, that.serverUrl)) {
            return false;
        }
        if (this.port != that.port) {
            return false;
        }
        if (!Intrinsics.areEqual(this.username, that.username)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.password, that.password)) {
            return false;
        }
        return Intrinsics.areEqual(this.outputFormat, that.outputFormat);
    }

    @Override
    public int hashCode() {
        // equals uses the null-tolerant Intrinsics.areEqual, but hashCode calls hashCode on each
        // of the four strings directly. So all four must be non-null before an instance is hashed,
        // for example as a HashMap key.
        int result = this.serverUrl.hashCode() * 31;
        // Integer.hashCode returns the port itself, so port 8080 adds 8080 to result before the
        // multiply by 31.
        result = (Integer.hashCode(this.port) + result) * 31;
        result = (result + this.username.hashCode()) * 31;
        result = (result + this.password.hashCode()) * 31;
        return this.outputFormat.hashCode() + result;
    }

    @Override
    public String toString() {
        return "XtreamCredentials(serverUrl=" + this.serverUrl + ", port=" + this.port + ", username=" + this.username + ", password=" + this.password + ", outputFormat=" + this.outputFormat + ")";
    }
}
