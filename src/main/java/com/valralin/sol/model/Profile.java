/*
 * Wrapper whose only content is the User parsed from UserApi.getProfile.
 */
package com.valralin.sol.model;

public class Profile {
    private User user;

    public User getUser() {
        return user;
    }
}
