package u3;

/**
 * A mutable int captured by a lambda (Kotlin's Ref.IntRef with its field named b).
 */
public final class m_2 implements java.io.Serializable {
    public int b;

    @Override
    public String toString() {
        return String.valueOf(b);
    }
}
