package com.amazonaws;

/**
 * Stand-in for the cloud SDK's network settings; the in-memory table stand-in needs none.
 */
public class ClientConfiguration {
}
