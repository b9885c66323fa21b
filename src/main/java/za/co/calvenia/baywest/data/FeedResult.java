/*
 * One activity entry from a feed: actor and target identifiers with their content types and a
 * timestamp, plus the actor parsed as a Store and the target as a FeedTarget.
 */
package za.co.calvenia.baywest.data;

/**
 * A single feed result object
 */
public class FeedResult {
    public String actor;
    public String verb;
    public String target;
    public String actor_content_type;
    public String target_content_type;
    public String timestamp;

    public Store actor_object;
    public FeedTarget target_object;

    @Override
    public String toString() {
        return "FeedResult: "+verb;
    }
}
