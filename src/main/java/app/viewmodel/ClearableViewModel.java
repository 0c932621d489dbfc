/*
 * A ViewModel that keeps a SparseArrayValues store, which onCleared checks and resets when the
 * ViewModel is cleared. FACTORY is one shared LibraryCallback built with 7.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import support.LibraryCallback;

import collection.SparseArrayValues;

public class ClearableViewModel extends ViewModel {
    public static final LibraryCallback FACTORY = new LibraryCallback(7);
    public final SparseArrayValues map = new SparseArrayValues();

    @Override
    public final void onCleared() {
        SparseArrayValues store = this.map;
        int size = store.size;
        // Any stored entry fails the expected cast
        if (size > 0) {
            store.values[0].getClass();
            throw new ClassCastException();
        }
        Object[] values = store.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        // Setting size to 0 is what marks the store empty. The loop above drops the references
        // held in the used slots.
        store.size = 0;
    }
}
