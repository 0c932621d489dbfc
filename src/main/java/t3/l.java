package t3;

/**
 * A one-argument function (Kotlin's Function1).
 */
public interface l extends functions.ProgressHandler {
}
