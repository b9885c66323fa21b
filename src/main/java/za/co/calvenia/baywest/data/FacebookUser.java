package za.co.calvenia.baywest.data;

import com.facebook.Session;
import com.facebook.model.GraphUser;

/**
 * Extends BaywestUser with Facebook specific user data.
 */
public class FacebookUser extends BaywestUser {

    public String facebook_id;
    public String access_token;

    public static FacebookUser fromGraph(Session session, GraphUser user) {
        FacebookUser fbuser = new FacebookUser();

        // Copy Facebook details - IDs
        fbuser.facebook_id = user.getId();
        fbuser.first_name = user.getFirstName();
        fbuser.last_name = user.getLastName();
        // Non-facebook details, blank:
        fbuser.cell_number = "";

        fbuser.photo = "";

        // Copy Facebook details - data
        Object email = user.getProperty("email");
        fbuser.email = (email != null ? (String)email : "");
        fbuser.access_token = session.getAccessToken();

        return fbuser;
    }
}
