/*
 * Declares two compile-time string constants; classes referencing them inline their values.
 */
package za.co.calvenia.baywest;

public class Config {
	public static final String GCM_PROJECT_ID = "YOUR_GCM_PROJECT_ID";
	public static final String GIMBAL_API_KEY= "YOUR_GIMBAL_API_KEY";
}
