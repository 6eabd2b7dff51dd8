/*
 * Ignores its arguments; obtains no credentials.
 */
package com.amazonaws.auth;

import android.content.Context;

import com.amazonaws.regions.Regions;

/**
 * Stand-in for the cloud sign-in: it signs nobody in, and the in-memory table stand-in asks for no
 * credentials.
 */
public class CognitoCachingCredentialsProvider {
    public CognitoCachingCredentialsProvider(Context context, String identityPoolId, Regions region) {
    }
}
