package d0;

import android.content.res.Resources;

import java.util.Objects;

/** core's ResourcesCompat.ColorStateListCacheKey: the resources and theme a cached list belongs to. */
public final class m_2 {
    public final Resources a;
    public final Resources.Theme b;

    public m_2(Resources a, Resources.Theme b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        m_2 key = (m_2) other;
        return this.a.equals(key.a) && Objects.equals(this.b, key.b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.a, this.b);
    }
}
