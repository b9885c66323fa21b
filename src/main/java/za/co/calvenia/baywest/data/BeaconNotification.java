/*
 * Plain string fields for a beacon notification's image, text and brand logo.
 */
package za.co.calvenia.baywest.data;

public class BeaconNotification {
    public String image;
    public String text;
    public String brand_logo;
}
