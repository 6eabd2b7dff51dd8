package com.ralvavo.wnswfree.events.wifi;

/**
 * An event sent to inform the supplicant connection has been established/lost.
 */
public class SupplicantConnectionChangeEvent {
}
