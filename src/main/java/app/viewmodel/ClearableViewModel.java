package app.viewmodel;

import androidx.lifecycle.ViewModel;

import k2.e_2;

import r.k;

public class ClearableViewModel extends ViewModel {
    public static final e_2 DEFAULT_EDGE = new e_2(7);
    public final k map = new k();

    @Override
    public final void onCleared() {
        // Only the live entry count is read; slots past it are never touched, and the count is
        // reset to zero after the first size slots are nulled.
        k store = this.map;
        int size = store.d;
        // Any stored entry fails the expected cast
        if (size > 0) {
            store.c[0].getClass();
            throw new ClassCastException();
        }
        Object[] objArr = store.c;
        for (int i = 0; i < size; i++) {
            objArr[i] = null;
        }
        store.d = 0;
    }
}
