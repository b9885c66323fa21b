/*
 * Callback interface handing a received, untyped List of values to its implementer.
 */
package za.co.calvenia.utils;

import java.util.List;

public interface ListApiListener {
    public void onDataReceived(List values);
}
