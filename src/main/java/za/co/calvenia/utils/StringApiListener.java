/*
 * Callback that receives string data as a single value.
 */
package za.co.calvenia.utils;

public interface StringApiListener {
    public void onDataReceived(String data);
}
