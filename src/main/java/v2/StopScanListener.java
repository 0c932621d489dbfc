package v2;

/** The timeout task a handler dispatcher posts and removes again (kotlinx's cancellable runnable). */
public interface StopScanListener extends Runnable {
}
