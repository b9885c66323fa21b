package za.co.calvenia.baywest.data;

import java.util.List;

/**
 * Feed object - one returned as part of a feeds list
 */
public class FeedItem {
    public String next;
    public int count;
    public List<FeedResult> results;
    public int id;
    public String name;

    @Override
    public String toString() {
        return "FeedItem: " + name + ", results: " + results;
    }
}
