package app.update;

import android.app.Activity;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * An update state that carries an error: when the update helper hands it the activity, it shows
 * the error in a toast. The kind says which step failed (5: opening the APK installer).
 */
public final class UpdateErrorToast extends Lambda implements Function1 {
    public final int kind;
    public final Object error;

    public UpdateErrorToast(int kind, Object error) {
        super(1);
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final Object invoke(Object it) {
        Activity activity = (Activity) it;
        // The cast runs first, so a non-Activity argument throws ClassCastException before this
        // null check.
        Intrinsics.checkNotNullParameter(activity, "act");
        // A Throwable shows its message, and any other error goes through String.valueOf. Either
        // way, a null shows as "null".
        String detail = this.error instanceof Throwable ? ((Throwable) this.error).getMessage() : String.valueOf(this.error);
        switch (this.kind) {
            case 5:
                Toast.makeText(activity, "Không mở được trình cài đặt APK: " + detail, Toast.LENGTH_LONG).show();
                break;
            // Every kind other than 5 shows the general update error.
            default:
                Toast.makeText(activity, "Lỗi cập nhật: " + detail, Toast.LENGTH_LONG).show();
                break;
        }
        return Unit.INSTANCE;
    }
}
