/*
 * Covers the friends screens: listing friends, opening one and unfriending, searching for people
 * and sending a request, and accepting or ignoring incoming requests. Each action goes through the
 * UI and is checked against the server's "friendships" list, which friendship() searches by id.
 * Some tests switch the logged-in user with logIn, so that a request sent by one user can be
 * answered by another.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest extends AppTestSupport {

    /**
     * Linear search of the server's friendships by id; null means the row no longer exists, which
     * is how an unfriend is detected.
     */
    private JsonObject friendship(int id) {
        for (var f : server.list("friendships")) {
            if (f.getAsJsonObject().get("id").getAsInt() == id) return f.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void friendInfoThenUnfriend() {
        FriendsActivity friends = openAsAlice(FriendsActivity.class);
        assertEquals("Alice Adams", text(friends, R.id.usersName));
        ListView list = list(friends, R.id.listView);
        waitFor("Bob", () -> list.getAdapter().getCount() == 1);
        clickRow(list, 0);
        FriendInfoActivity info = next(friends);
        assertEquals("Bob Brown", text(info, R.id.friendsName));
        click(info, R.id.unFriend);
        // Unfriending deletes friendship 1 on the server; the info screen then closes and a toast
        // names the former friend.
        waitFor("the unfriend", () -> friendship(1) == null);
        waitFor("the screen to close", info::isFinishing);
        assertEquals("You are no longer friends with Bob Brown", toast());
    }

    @Test
    public void findFriendsAndSendARequest() {
        logIn("bob@example.com", "secret2");
        FriendsActivity friends = Robolectric.buildActivity(FriendsActivity.class).setup().get();
        click(friends, R.id.link_find_friends);
        FindFriendsActivity find = next(friends);
        // The query is upper case, so a match shows the search ignores case.
        find.getSearchView().setQuery("CAROL", true);
        ListView list = list(find, R.id.listView);
        waitFor("Carol", () -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("Carol Cole", ((android.widget.TextView) row.findViewById(R.id.friendsName)).getText().toString());
        row.findViewById(R.id.follow_friend).performClick();
        // The sent request becomes a third friendship on the server, added to the two that already
        // exist.
        waitFor("the request", () -> server.list("friendships").size() == 3);
        waitFor("its toast", () -> "Friend request sent".equals(toast()));
    }

    @Test
    public void acceptAndIgnoreRequests() {
        FriendRequestsActivity requests = openAsAlice(FriendRequestsActivity.class);
        ListView list = list(requests, R.id.listView);
        waitFor("Carol's request", () -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.acceptFriend).performClick();
        list.layout(0, 0, 400, 800);
        // Accepting sets the "accepted" flag of friendship 2 on the server and then removes the
        // row from the list.
        waitFor("accepted", () -> friendship(2).get("accepted").getAsBoolean());
        waitFor("its toast", () -> toast() != null && toast().contains("Friend request accepted"));
        waitFor("the row removed", () -> list.getAdapter().getCount() == 0);

        logIn("bob@example.com", "secret2");
        // A request to user id 3 is sent straight through the API client, with no screen, while
        // logged in as the second user, so the third user has a request to ignore.
        fetchString(l -> new za.co.calvenia.baywest.sdk.BaywestApiClient().sendFriendRequest(3, l));
        logIn("carol@example.com", "secret3");
        FriendRequestsActivity carols = Robolectric.buildActivity(FriendRequestsActivity.class).setup().get();
        ListView pending = list(carols, R.id.listView);
        waitFor("Bob's request", () -> pending.getAdapter().getCount() == 1);
        row(pending, 0).findViewById(R.id.denyFriend).performClick();
        // Ignoring deletes the pending request, bringing the server's friendship count back from
        // three to two.
        waitFor("ignored", () -> server.list("friendships").size() == 2);
    }
}
