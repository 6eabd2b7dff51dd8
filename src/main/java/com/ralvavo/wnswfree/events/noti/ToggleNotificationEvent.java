/*
 * Event pairing a requested state with whether the request came from the menu; both fields are
 * final and set once.
 */
package com.ralvavo.wnswfree.events.noti;

public class ToggleNotificationEvent {
    private final boolean state;
    private final boolean isFromMenu;
    public ToggleNotificationEvent(boolean showOrNo, boolean isFromMenu){
        this.state = showOrNo; this.isFromMenu = isFromMenu;
    }
    public boolean getIsFromMenu() { return isFromMenu; }
    public boolean getState() { return state; }
}
