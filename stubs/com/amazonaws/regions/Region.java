/*
 * Builds clients through their (credentials, configuration) constructor; unlike the SDK, it never
 * sets the region on them.
 */
package com.amazonaws.regions;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;

/**
 * Stand-in for a cloud region: it makes clients of the in-memory table stand-in.
 */
public final class Region {
    private final Regions region;

    private Region(Regions region) {
        this.region = region;
    }

    public static Region getRegion(Regions region) {
        return new Region(region);
    }

    public <T> T createClient(Class<T> serviceClass, CognitoCachingCredentialsProvider credentials,
            ClientConfiguration configuration) {
        try {
            return serviceClass.getConstructor(CognitoCachingCredentialsProvider.class, ClientConfiguration.class)
                    .newInstance(credentials, configuration);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(serviceClass + " has no client constructor in " + region, e);
        }
    }
}
