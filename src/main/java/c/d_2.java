package c;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable mang theo một binder nhận kết quả, gửi được sang tiến trình khác.
 */
public class d_2 implements Parcelable {

    public b_2 b;

    public void a(int resultCode, Bundle resultData) {
    }

    public static final Creator<d_2> CREATOR = new a1.b_2(11);

    // Triển khai hàm describeContents
    @Override
    public final int describeContents() {
        return 0;
    }

    // Triển khai hàm writeToParcel
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The lock makes concurrent writes share one lazily created binder, so every parcel
        // written from this object carries the same remote object.
        synchronized (this) {
            if (b == null) {
                b = new c_2(this);
            }

            parcel.writeStrongBinder(b.asBinder()); // lưu trữ đối tượng binder vào Parcel mà không đánh mất tham chiếu cross-process.
        }
    }
}
