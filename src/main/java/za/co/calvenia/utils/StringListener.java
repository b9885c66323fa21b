/*
 * Abstract callback that receives one string response.
 */
package za.co.calvenia.utils;

public abstract class StringListener {
    public abstract void onStringResponse(String str);
}
