/*
 * Event holding one start flag, set at construction and read through getStart.
 */
package com.ralvavo.wnswfree.events;

public class ControlAWSThreadPoolExecuterEvent {
    private boolean start;

    public ControlAWSThreadPoolExecuterEvent(boolean start){
        this.start = start;
    }

    public boolean getStart() { return start; }

}
