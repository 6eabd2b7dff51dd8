/*
 * Only a message constructor.
 */
package com.amazonaws;

/**
 * Stand-in for the cloud SDK's client error: the in-memory table stand-in never throws it.
 */
public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }
}
