package async;

/**
 * The handle a launch returns and a host keeps in a field, to cancel the work later.
 */
public interface JobHandle extends coroutines.Job {
}
