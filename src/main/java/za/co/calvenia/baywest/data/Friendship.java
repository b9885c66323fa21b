/*
 * Links two users and picks the one who is not the current user, by comparing email against the
 * API client's username.
 */
package za.co.calvenia.baywest.data;

import za.co.calvenia.baywest.sdk.BaywestApiClient;

/**
 * Represents one set of friends in the Baywest system
 */
public class Friendship {
    public int friendship_id;
    public int friendship_request_id;
    public BaywestUser from_user;
    public BaywestUser to_user;

    @Override
    public String toString() {
        return "Friends: "+from_user+" -> "+to_user;
    }

    public BaywestUser getFriend() {
        // If from_user matches, to_user is returned; otherwise from_user is returned, including
        // when neither matches.
        return isme(from_user) ? to_user : from_user;
    }

    protected boolean isme(BaywestUser user) {
        // Throws NullPointerException if user or its email is null, and the comparison is
        // case-sensitive.
        return user.email.equals(BaywestApiClient.username);
    }
}
