/*
 * Payload subtype whose no-arg constructor always passes 6 to Payload.
 */
package app.core;

public final class DefaultPayload extends Payload {

    public DefaultPayload() {
        super(6);
    }
}
