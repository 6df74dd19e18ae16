/*
 * IOException subtype that adds no fields or methods, so callers can catch it on its own.
 */
package app.core;

import java.io.IOException;

public final class DecodeException extends IOException {
}
