/*
 * Carries the outcome of one HTTP fetch: the status code, the content type, the body bytes and an
 * optional error message. Instances compare, hash and print by these four values.
 */
package app.playlist;

import kotlin.jvm.internal.Intrinsics;

public final class HttpResponse {
    public final int statusCode;
    public final String contentType;
    public final byte[] bytes;
    public final String errorMessage;

    /**
     * The parameter order (`contentType`, `errorMessage`, `statusCode`, `bytes`) differs from the
     * field order, and no argument is null-checked.
     */
    public HttpResponse(String contentType, String errorMessage, int statusCode, byte[] bytes) {
        this.statusCode = statusCode;
        this.contentType = contentType;
        this.bytes = bytes;
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof HttpResponse)) return false;
        HttpResponse otherObj = (HttpResponse) other;
        // `Intrinsics.areEqual` on arrays falls back to `Object.equals`, so bodies match only when
        // both responses hold the same array instance.
        return this.statusCode == otherObj.statusCode &&
               Intrinsics.areEqual(this.contentType, otherObj.contentType) &&
               Intrinsics.areEqual(this.bytes, otherObj.bytes) &&
               Intrinsics.areEqual(this.errorMessage, otherObj.errorMessage);
    }

    @Override
    public int hashCode() {
        int result = this.statusCode;
        result = 31 * result + this.contentType.hashCode();
        // `Arrays.hashCode` hashes the byte contents and returns 0 for a null array.
        result = 31 * result + java.util.Arrays.hashCode(this.bytes);
        String em = this.errorMessage;
        result = 31 * result + (em == null ? 0 : em.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // `Arrays.toString` prints every byte of the body, so large responses give long strings.
        return "HttpResponse(statusCode=" + this.statusCode + ", contentType=" + this.contentType + ", bytes=" + java.util.Arrays.toString(this.bytes) + ", errorMessage=" + this.errorMessage + ")";
    }
}
