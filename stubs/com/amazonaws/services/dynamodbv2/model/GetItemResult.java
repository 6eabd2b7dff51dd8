/*
 * Carries only the item, nothing else.
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

/**
 * Stand-in for the answer to a GetItemRequest: the item, or null when the key has none.
 */
public class GetItemResult {
    private final Map<String, AttributeValue> item;

    public GetItemResult(Map<String, AttributeValue> item) {
        this.item = item;
    }

    public Map<String, AttributeValue> getItem() {
        return item;
    }
}
