package com.facebook.login;

import example.signin.SignInService;

/** Stand-in for the Facebook login and share SDK (sign-in service, not rebuilt): see {@link SignInService}. */
public final class LoginManager extends SignInService {
    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
        super("fb-", "post-");
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }
}
