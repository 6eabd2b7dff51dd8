package com.amazonaws.services.dynamodbv2.model;

/**
 * Stand-in for the answer to a PutItemRequest.
 */
public class PutItemResult {
}
