/*
 * Holds one search result; toString returns only its object_name, nothing else.
 */
package za.co.calvenia.baywest.data;

public class SearchObject {
	public int object_id;
	public String object_name;


	public String type;
	
	public String object_logo_url;
	

	@Override
	public String toString() {
		return object_name;
	}
	

	
	
}
