/*
 * Holds a comment's text, or a voice file path and its length.
 */
package com.beldador.android.model;

public class AddComment {
    public String content;

    public String voicePath;
    public int length;

}
