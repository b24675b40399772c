package com.brivezo.net.exception;

/**
 * The server answered with a response the client cannot use.
 */
public class UnexceptedResponseException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnexceptedResponseException() {
    }

    public UnexceptedResponseException(String message) {
        super(message);
    }
}
