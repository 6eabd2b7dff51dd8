package com.ralvavo.wnswfree.events;

import com.ralvavo.wnswfree.WNSW;

/**
 * start tells whether the AWS executor should be started (true) or stopped (false).
 */
public class ControlAWSThreadPoolExecuterEvent {
    private boolean start;

    public ControlAWSThreadPoolExecuterEvent(boolean start){
        String tag = WNSW.LOG_TAG;
        new StringBuilder("new executor event, start = ").append(start);
        this.start = start;
    }

    public boolean getStart() { return start; }

}
