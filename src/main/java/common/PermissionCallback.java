package common;

/**
 * The answer to a runtime permission request: granted or not.
 */
public interface PermissionCallback {
    void onResult(boolean granted);
}
