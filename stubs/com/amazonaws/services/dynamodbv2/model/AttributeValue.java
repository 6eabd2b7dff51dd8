/*
 * Only the S and N types; the SDK has more.
 */
package com.amazonaws.services.dynamodbv2.model;

/**
 * Stand-in for a table attribute: a string (S) or a number written as text (N).
 */
public class AttributeValue {
    private String s;
    private String n;

    public AttributeValue withS(String s) {
        this.s = s;
        return this;
    }

    public AttributeValue withN(String n) {
        this.n = n;
        return this;
    }

    public String getS() {
        return s;
    }

    public String getN() {
        return n;
    }
}
