package za.co.calvenia.baywest.data;

/**
 * Basic class for parsing friend request/pending requests
 */
public class FriendsParse {
    public Friendship current;
    public Friendship pending;

    @Override
    public String toString() {
        return "(current) "+current+" (pending) "+pending;
    }
}
