/*
 * Packs seven one-argument callbacks into one class, and invoke picks one by the kind number each
 * shared constant is built with. Kinds 0 to 4 take an Activity, show a fixed toast on it and
 * return Unit. Kind 5 maps a Channel to its normalized name through SourceResolver.normalizeName.
 * Any other kind, as used by CAPITALIZE, upper-cases the first letter of a String. Every constant
 * passes arity 1 to the Lambda base.
 */
package app.update;

import android.app.Activity;
import android.widget.Toast;

import com.melsano.app.data.model.Channel;

import java.util.Locale;

import kotlin.text.CharsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CallbackAction extends Lambda implements Function1 {
    public static final CallbackAction UPDATE_LATEST = new CallbackAction(1, 0);
    public static final CallbackAction UPDATE_CHECK_FAILED = new CallbackAction(1, 1);
    public static final CallbackAction UPDATE_NETWORK_ERROR = new CallbackAction(1, 2);
    public static final CallbackAction DOWNLOAD_FAILED = new CallbackAction(1, 3);
    public static final CallbackAction INSTALL_PERMISSION = new CallbackAction(1, 4);
    public static final CallbackAction CHANNEL_NAME = new CallbackAction(1, 5);
    public static final CallbackAction CAPITALIZE = new CallbackAction(1, 6);
    /**
     * Chooses the branch in invoke; any value outside 0 to 5 falls to the capitalizing default.
     */
    public final int kind;

    public CallbackAction(int arity, int kind) {
        super(arity);
        this.kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object it) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        switch (kind) {
            case 0:
                // The argument is cast before the null check, so an argument of the wrong type for
                // the kind throws ClassCastException.
                Activity activity = (Activity) it;
                Intrinsics.checkNotNullParameter(activity, "act");
                // The download and permission messages below use LENGTH_LONG, because they are
                // longer.
                Toast.makeText(activity, "Bạn đang sử dụng phiên bản mới nhất!", Toast.LENGTH_SHORT).show();
                return unit;
            case 1:
                Activity activity2 = (Activity) it;
                Intrinsics.checkNotNullParameter(activity2, "act");
                Toast.makeText(activity2, "Không thể kiểm tra cập nhật.", Toast.LENGTH_SHORT).show();
                return unit;
            case 2:
                Activity activity3 = (Activity) it;
                Intrinsics.checkNotNullParameter(activity3, "act");
                Toast.makeText(activity3, "Lỗi kết nối kiểm tra cập nhật!", Toast.LENGTH_SHORT).show();
                return unit;
            case 3:
                Activity a = (Activity) it;
                Intrinsics.checkNotNullParameter(a, "a");
                Toast.makeText(a, "Tải bản cập nhật thất bại qua toàn bộ máy chủ, vui lòng kiểm tra kết nối mạng!", Toast.LENGTH_LONG).show();
                return unit;
            case 4:
                Activity a2 = (Activity) it;
                Intrinsics.checkNotNullParameter(a2, "a");
                Toast.makeText(a2, "Vui lòng cho phép MelsaNo quyền Cài đặt ứng dụng không rõ nguồn để cập nhật!", Toast.LENGTH_LONG).show();
                return unit;
            case 5:
                Channel channel = (Channel) it;
                Intrinsics.checkNotNullParameter(channel, "it");
                // For example, a channel named "VTV1 HD" gives "vtv1", and "HTV7 (HD)" gives
                // "htv7".
                return SourceResolver.normalizeName(channel.getName());
            default:
                String word = (String) it;
                Intrinsics.checkNotNullParameter(word, "word");
                // An empty word is returned unchanged, so charAt(0) is never reached on an empty
                // string.
                if (word.length() > 0) {
                    StringBuilder sb = new StringBuilder();
                    char charAt = word.charAt(0);
                    String valueOf;
                    // Only a lower-case first letter is title-cased with Locale.ROOT, so "hello"
                    // becomes "Hello" while "1abc" stays as it is.
                    if (Character.isLowerCase(charAt)) {
                        Intrinsics.checkNotNullExpressionValue(Locale.ROOT, "ROOT");
                        valueOf = CharsKt.titlecase(charAt, Locale.ROOT);
                    } else {
                        valueOf = String.valueOf(charAt);
                    }
                    // The rest of the word is kept untouched, so "mIXED" becomes "MIXED" and not
                    // "Mixed".
                    String substring = word.substring(1);
                    Intrinsics.checkNotNullExpressionValue(substring, "substring(...)");
                    word = sb.append(valueOf).append(substring).toString();
                }
                return word;
        }
    }
}
