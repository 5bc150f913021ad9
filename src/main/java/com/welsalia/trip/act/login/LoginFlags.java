/*
 * Carries a single flag with the login event it is posted as.
 */
package com.welsalia.trip.act.login;

/**
 * EventBus event posted by a login screen after a successful login, so that the other open login
 * screens close as well.
 */
public class LoginFlags {
    public boolean enabled;
}
