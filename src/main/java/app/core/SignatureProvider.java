package app.core;

/**
 * Created once after the first successful login.
 */
public class SignatureProvider {
    public static volatile SignatureProvider instance;
}
