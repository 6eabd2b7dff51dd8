/*
 * Carries only a table name and a key.
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

/**
 * Stand-in for a request for the item under a key.
 */
public class GetItemRequest {
    private final String tableName;
    private final Map<String, AttributeValue> key;

    public GetItemRequest(String tableName, Map<String, AttributeValue> key) {
        this.tableName = tableName;
        this.key = key;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, AttributeValue> getKey() {
        return key;
    }
}
