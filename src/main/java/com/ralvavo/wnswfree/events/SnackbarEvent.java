/*
 * Event holding one text string, fixed at construction, read by getText.
 */
package com.ralvavo.wnswfree.events;

public class SnackbarEvent {
    private String text = "";
    public SnackbarEvent(String text){ this.text = text; }
    public String getText() { return text; }
}
