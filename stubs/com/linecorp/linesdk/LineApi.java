package com.linecorp.linesdk;

import example.signin.SignInService;

/** Stand-in for the LINE SDK (login and share to LINE) (sign-in service, not rebuilt): see {@link SignInService}. */
public final class LineApi extends SignInService {
    private static final LineApi INSTANCE = new LineApi();

    private LineApi() {
        super("U", "message-");
    }

    public static LineApi getInstance() {
        return INSTANCE;
    }
}
