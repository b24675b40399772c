/*
 * Holds a recording's path and its length, kept as a string.
 */
package com.beldador.android.model;

public class Voice {

    public String path;
    public String length;

}
