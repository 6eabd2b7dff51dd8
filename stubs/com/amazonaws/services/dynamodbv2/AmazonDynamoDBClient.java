/*
 * Serves tables from one static map shared by all clients for the process's life, not from the
 * service. Items are keyed only by their BSSID string, whatever the table's schema.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.amazonaws.services.dynamodbv2.model.GetItemRequest;
import com.amazonaws.services.dynamodbv2.model.GetItemResult;
import com.amazonaws.services.dynamodbv2.model.PutItemRequest;
import com.amazonaws.services.dynamodbv2.model.PutItemResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the cloud table client, whose service is only reached over the network: each table
 * keeps its items in memory for the life of the process, keyed by the table's hash key, BSSID.
 */
public class AmazonDynamoDBClient {
    static final String HASH_KEY = "BSSID";
    private static final Map<String, Map<String, Map<String, AttributeValue>>> TABLES = new HashMap<>();

    public AmazonDynamoDBClient(CognitoCachingCredentialsProvider credentials, ClientConfiguration configuration) {
    }

    private static Map<String, Map<String, AttributeValue>> table(String name) {
        Map<String, Map<String, AttributeValue>> table = TABLES.get(name);
        if (table == null) {
            table = new HashMap<>();
            TABLES.put(name, table);
        }
        return table;
    }

    public GetItemResult getItem(GetItemRequest request) {
        synchronized (TABLES) {
            Map<String, AttributeValue> item =
                    table(request.getTableName()).get(request.getKey().get(HASH_KEY).getS());
            return new GetItemResult(item == null ? null : new HashMap<>(item));
        }
    }

    public PutItemResult putItem(PutItemRequest request) {
        synchronized (TABLES) {
            Map<String, AttributeValue> item = new HashMap<>(request.getItem());
            table(request.getTableName()).put(item.get(HASH_KEY).getS(), item);
            return new PutItemResult();
        }
    }
}
