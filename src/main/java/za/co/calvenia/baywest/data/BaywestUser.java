package za.co.calvenia.baywest.data;

/**
 * Stores Baywest user login response data
 */
public class BaywestUser {

	public int id;
	public String first_name;
	public String last_name;
	public String email;
	public String cell_number;
	public String gender;
    public String photo;
    public String password; // Not from API, internal use only

	@Override
	public String toString() {
		return "User: " + getName();
	}

    public String getName() {
        return first_name + " " + last_name;
    }
}
