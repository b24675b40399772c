package com.brivezo.net;

/**
 * What to do with a request whose HTTP method the configuration rejects.
 */
public enum RejectRegular {
    Abort
}
