package installer;

/** Told the result code of a profile install. */
public interface InstallResultCallback {
    void onResultReceived(int code, Object data);
}
