/*
 * Drives the brands screens against the test server as Alice. openBrand goes from the mall page to
 * the brands list and then to one brand's content. The tests then toggle following, open a deal,
 * open a content item and send a message. Checks read both the screen text and the server's stored
 * users and messages. Each waitFor polls because loads and posts finish in the background.
 */
package za.co.calvenia.baywest.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import za.co.calvenia.baywest.AppTestSupport;
import za.co.calvenia.baywest.R;
import za.co.calvenia.baywest.fragments.BrandContentFragment;
import za.co.calvenia.baywest.fragments.BrandDealsFragment;
import za.co.calvenia.baywest.fragments.ContentDetailFragment;
import za.co.calvenia.baywest.fragments.DealsSingleFragment;
import za.co.calvenia.baywest.fragments.StoreMessageFragment;
import za.co.calvenia.baywest.sdk.BaywestApiClient;

@RunWith(RobolectricTestRunner.class)
public class BrandsActivityTest extends AppTestSupport {

    /** From the mall page to the brands list, then the brand at row. */
    private BrandsActivity openBrand(int row) {
        MallActivity mall = openAsAlice(MallActivity.class);
        click(mall, R.id.mall_brands);
        BrandsActivity brands = next(mall);
        ListView list = list(brands, R.id.listView);
        // The server holds four brands, and the rows are only tapped once all of them are in.
        waitFor("the brands", () -> list.getAdapter().getCount() == 4);
        clickRow(list, row);
        waitFor("the brand", () -> shown(brands) instanceof BrandContentFragment);
        return brands;
    }

    @Test
    public void brandDetailFollowsAndShowsContentAndDeals() {
        logInAlice();
        // Following brand 2 first makes Nike, at row 1, open with the button already set to
        // Unfollow.
        fetchString(l -> new BaywestApiClient().followBrand(2, l));
        BrandsActivity brands = openBrand(1);
        assertEquals("Nike", brands.getActionBar().getTitle());
        waitFor("the follow state", () -> text(brands, R.id.followBrand).equals("Unfollow"));
        click(brands, R.id.followBrand);
        // The first user record on the server is Alice's, and its brands array drops id 2 after
        // the unfollow.
        waitFor("the unfollow", () -> !server.list("users").get(0).getAsJsonObject().getAsJsonArray("brands").contains(new JsonPrimitive(2)));
        waitFor("the button", () -> text(brands, R.id.followBrand).equals("Follow"));
        click(brands, R.id.followBrand);
        waitFor("the follow", () -> server.list("users").get(0).getAsJsonObject().getAsJsonArray("brands").contains(new JsonPrimitive(2)));
        waitFor("the button", () -> text(brands, R.id.followBrand).equals("Unfollow"));

        click(brands, R.id.brandDeals);
        // The deals tab replaces the brand content in the container straight away, with no wait.
        assertTrue(shown(brands) instanceof BrandDealsFragment);
        ListView deals = list(brands, R.id.listView);
        // Nike has two deals, and row 1 opens the sneaker sale.
        waitFor("Nike's deals", () -> deals.getAdapter().getCount() == 2);
        clickRow(deals, 1);
        waitFor("the deal", () -> text(brands, R.id.dealTitle).equals("Sneaker sale"));
        assertTrue(shown(brands) instanceof DealsSingleFragment);
    }

    @Test
    public void brandContentOpensAnItem() {
        BrandsActivity brands = openBrand(0);
        ListView content = list(brands, R.id.listView);
        // Row 0 is Levis, which has four content items.
        waitFor("Levis' content", () -> content.getAdapter().getCount() == 4);
        clickRow(content, 0);
        waitFor("the item", () -> shown(brands) instanceof ContentDetailFragment);
        // The test checks only the "Post " prefix, not the exact title.
        waitFor("its title", () -> text(brands, R.id.contentTitle).startsWith("Post "));
    }

    @Test
    public void messageTheBrand() {
        BrandsActivity brands = openBrand(0);
        // The message menu item opens the message form in the same container.
        clickMenu(brands, R.id.action_message);
        assertTrue(shown(brands) instanceof StoreMessageFragment);
        type(brands, R.id.messageBrand, "When is the next sale?");
        // Sending posts one message, and its text is stored unchanged on the server.
        clickMenu(brands, R.id.action_send);
        waitFor("the message", () -> server.list("messages").size() == 1);
        assertEquals("When is the next sale?", server.list("messages").get(0).getAsJsonObject().get("message").getAsString());
    }
}
