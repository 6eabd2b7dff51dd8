/*
 * Only a table name and an item; no conditions.
 */
package com.amazonaws.services.dynamodbv2.model;

import java.util.Map;

/**
 * Stand-in for a request to store an item, replacing the one under the same key.
 */
public class PutItemRequest {
    private String tableName;
    private Map<String, AttributeValue> item;

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setItem(Map<String, AttributeValue> item) {
        this.item = item;
    }

    public String getTableName() {
        return tableName;
    }

    public Map<String, AttributeValue> getItem() {
        return item;
    }
}
