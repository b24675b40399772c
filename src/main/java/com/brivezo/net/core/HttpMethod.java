/*
 * Lists the four HTTP verbs a request can be sent with.
 */
package com.brivezo.net.core;

public enum HttpMethod {
    GET, POST, PUT, DELETE
}
