/*
 * Calls BaywestApiClient and BaywestWifiClient directly against the test server and checks what
 * reaches the listener: login, registration errors, store and brand follows, the paged feed,
 * search, image URLs and scaling, password reset and Wi-Fi notices. Replies come through a
 * listener, either the client's listener field or one passed with the call; fetch and fetchString
 * hand that listener to the call and return what it receives. Calls that need a signed-in user
 * follow logInAlice.
 */
package za.co.calvenia.baywest.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.Main;
import za.co.calvenia.baywest.RestClientTest;
import za.co.calvenia.baywest.data.AppSettings;
import za.co.calvenia.baywest.data.BaywestSearch;
import za.co.calvenia.baywest.data.BaywestUser;
import za.co.calvenia.baywest.data.Brand;
import za.co.calvenia.baywest.data.Friendship;
import za.co.calvenia.baywest.data.Store;
import za.co.calvenia.baywest.data.FeedItem;

@RunWith(RobolectricTestRunner.class)
public class BaywestApiClientTest extends AppTestSupport {

    @Test
    public void savedServerSettingIsReadAtStart() {
        // Values set before initialize must be replaced by the saved setting, which points at the
        // test server on 127.0.0.1.
        AppSettings.API_URL = "https://elsewhere.example";
        AppSettings.API_PORT = 1;
        AppSettings.initialize(context);
        assertEquals("http://127.0.0.1", AppSettings.API_URL);
        assertEquals(server.port(), AppSettings.API_PORT);
    }

    @Test
    public void loginReturnsTheSeededUserAndRefusesAWrongPassword() {
        BaywestApiClient client = new BaywestApiClient();
        List good = fetch(l -> {
            // login answers through the client's listener field, so the field is set before each
            // call.
            client.listener = l;
            client.login("alice@example.com", "secret1");
        });
        assertEquals("Alice", ((BaywestUser) good.get(0)).first_name);

        List bad = fetch(l -> {
            client.listener = l;
            client.login("alice@example.com", "wrong");
        });
        // A wrong password still yields a user object, only with no email.
        assertNull(((BaywestUser) bad.get(0)).email);
    }

    @Test
    public void registrationAnswersValidationErrors() {
        BaywestUser user = new BaywestUser();
        user.first_name = "Dan";
        user.email = "alice@example.com";
        user.password = "pw";
        // Registering with an address the server already holds answers with a validation_errors
        // body rather than failing the call.
        String taken = fetchString(l -> new BaywestApiClient().register(user, l));
        assertTrue(taken, taken.contains("validation_errors") && taken.contains("already exists"));

        user.email = "dan@example.com";
        String made = fetchString(l -> new BaywestApiClient().register(user, l));
        assertTrue(made, made.contains("\"first_name\":\"Dan\""));
    }

    @Test
    public void followThenCheckThenUnfollow() {
        logInAlice();
        BaywestApiClient client = new BaywestApiClient();
        // Check answers false or true, and follow and unfollow answer with a message that differs
        // when the state is already as asked, so each call is repeated to see the second reply.
        assertTrue(fetchString(l -> client.checkFollowStore(4, l)).contains("false"));
        assertTrue(fetchString(l -> client.followStore(4, l)).contains("now follow"));
        assertTrue(fetchString(l -> client.checkFollowStore(4, l)).contains("true"));
        assertTrue(fetchString(l -> client.followStore(4, l)).contains("already following"));
        assertTrue(fetchString(l -> client.unfollowStore(4, l)).contains("unfollowed"));
        assertTrue(fetchString(l -> client.unfollowStore(4, l)).contains("does not follow"));
        assertTrue(fetchString(l -> client.followBrand(2, l)).contains("now follow"));
        assertTrue(fetchString(l -> client.checkFollowBrand(2, l)).contains("true"));
    }

    @Test
    public void feedPagesThroughItsNextLinks() {
        logInAlice();
        FeedItem first = (FeedItem) fetch(l -> new BaywestApiClient().getMeFeed(l)).get(0);
        // The feed holds 12 items in pages of 5, so the pages have 5, 5 and 2 items and the last
        // page has no next link.
        assertEquals(12, first.count);
        assertEquals(5, first.results.size());
        // Items come newest first: the first timestamp compares greater than the fifth.
        assertTrue(first.results.get(0).timestamp.compareTo(first.results.get(4).timestamp) > 0);
        FeedItem second = (FeedItem) fetch(l -> new BaywestApiClient().getMeFeedNext(first.next, l)).get(0);
        assertEquals(5, second.results.size());
        FeedItem third = (FeedItem) fetch(l -> new BaywestApiClient().getMeFeedNext(second.next, l)).get(0);
        assertEquals(2, third.results.size());
        assertNull(third.next);
    }

    @Test
    public void searchMatchesNamesOfEachKind() {
        BaywestSearch found = (BaywestSearch) fetch(l -> new BaywestApiClient().search("wim", l)).get(0);
        assertEquals(1, found.stores.size());
        assertEquals("Wimpy", found.stores.get(0).object_name);
        assertTrue(found.deals.isEmpty());
        BaywestSearch market = (BaywestSearch) fetch(l -> new BaywestApiClient().search("market", l)).get(0);
        assertEquals("Christmas Market", market.events.get(0).object_name);
    }

    @Test
    public void eachRequestAnswersTheListenerItStartedWith() {
        logInAlice();
        BaywestApiClient client = new BaywestApiClient();
        List[] got = new List[3];
        // Each call takes its own listener; both run at once and each list lands in its own slot,
        // so the replies are not crossed.
        client.getStores(l -> got[0] = l);
        client.getBrands(l -> got[1] = l);
        waitFor("both lists", () -> got[0] != null && got[1] != null);
        assertTrue(got[0].get(0) instanceof Store);
        assertTrue(got[1].get(0) instanceof Brand);

        // a friend search leaves the client's listener as it was
        client.listener = l -> got[2] = l;
        // The Friendship list from getFriends reaches got[2] through the field listener set above.
        client.findFriends(1, "bob");
        client.getFriends();
        waitFor("the friends", () -> got[2] != null && got[2].get(0) instanceof Friendship);
    }

    @Test
    public void searchKeepsPercentAndImageUrlsOnAnHttpsHost() {
        // The percent sign must reach the server as typed for the deal name containing it to
        // match.
        BaywestSearch found = (BaywestSearch) fetch(l -> new BaywestApiClient().search("20% off", l)).get(0);
        assertEquals("Jeans 20% off", found.deals.get(0).object_name);

        BaywestApiClient.API_URL = "https://mall.example";
        BaywestApiClient.API_PORT = 443;
        // With an https host and port 443, getImageUrl keeps the scheme and port and passes only
        // the file name store.png, with width and height, as query parameters.
        assertEquals("https://mall.example:443/api/image/?i=store.png&w=5&h=5", BaywestApiClient.getImageUrl("https://mall.example/media/store.png", 5, 5));
    }

    @Test
    public void imageIsServedScaledToTheAskedSize() {
        // A relative media path is resolved against the test server, and the drawable comes back
        // at exactly the requested 30 by 20.
        Drawable d = Main.loadUriImage(BaywestApiClient.getImageUrl("/media/store.png", 30, 20));
        assertNotNull(d);
        assertEquals(30, d.getIntrinsicWidth());
        assertEquals(20, d.getIntrinsicHeight());
    }

    @Test
    public void resetPasswordAndWifiNoticesReachTheServer() {
        // Reset answers "success" for a known user and something else for an unknown one; the
        // known address is the first entry on reset_requests.
        assertEquals("success", fetchString(l -> new BaywestApiClient().resetPassword("bob@example.com", l)));
        assertFalse("success".equals(fetchString(l -> new BaywestApiClient().resetPassword("nobody@example.com", l))));
        assertEquals("bob@example.com", server.list("reset_requests").get(0).getAsString());

        // sendHeartbeat gives nothing to wait on, so the wait is on the server's wifi_notices
        // list.
        new BaywestWifiClient().sendHeartbeat("alice@example.com");
        waitFor("heartbeat", () -> server.list("wifi_notices").size() == 1);
        assertEquals("heartbeat", server.list("wifi_notices").get(0).getAsJsonObject().get("kind").getAsString());
    }

    @Test
    public void restClientTestKeepsTheFirstMall() {
        // RestClientTest's mall field holds the first mall, checked by its name.
        assertEquals("Baywest Mall", new RestClientTest().mall.name);
    }
}
