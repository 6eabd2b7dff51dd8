/*
 * Only two of the SDK's regions.
 */
package com.amazonaws.regions;

/**
 * Stand-in for the cloud SDK's regions, those the app names.
 */
public enum Regions {
    US_EAST_1,
    US_WEST_2
}
