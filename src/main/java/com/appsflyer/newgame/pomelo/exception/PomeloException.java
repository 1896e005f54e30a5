package com.appsflyer.newgame.pomelo.exception;

/**
 * Raised by the pomelo codecs (app.packet, app.pomelo) on a packet or message they can't encode or decode.
 */
public class PomeloException extends Exception {
    public PomeloException(String message) {
        super(message);
    }

    public PomeloException(String message, Throwable cause) {
        super(message, cause);
    }
}
