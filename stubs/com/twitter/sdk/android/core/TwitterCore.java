package com.twitter.sdk.android.core;

import example.signin.SignInService;

/** Stand-in for the Twitter kit (log in with Twitter, tweet composer) (sign-in service, not rebuilt): see {@link SignInService}. */
public final class TwitterCore extends SignInService {
    private static final TwitterCore INSTANCE = new TwitterCore();

    private TwitterCore() {
        super("tw-", "tweet-");
    }

    public static TwitterCore getInstance() {
        return INSTANCE;
    }
}
