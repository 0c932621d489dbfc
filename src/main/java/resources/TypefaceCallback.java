package resources;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** core's ResourcesCompat.FontCallback under the names the text appearance uses. */
public abstract class TypefaceCallback extends ResourcesCompat.FontCallback {
    public abstract void onRetrieved(Typeface typeface);

    public abstract void onRetrievalFailed(int reason);

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        onRetrieved(typeface);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        onRetrievalFailed(reason);
    }

    /** Reports the failure on the main thread. */
    public final void failAsync(int reason) {
        callbackFailAsync(reason, null);
    }
}
