package androidx.media3.datasource;

import q2.m_2;

/**
 * Supplier whose value comes from DataSourceBitmapLoader.b() each time get() is called.
 */
public final class c_2 implements m_2 {
    @Override
    public final Object get() {
        return DataSourceBitmapLoader.b();
    }
}
