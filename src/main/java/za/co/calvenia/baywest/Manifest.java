/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package za.co.calvenia.baywest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="za.co.calvenia.baywest.permission.C2D_MESSAGE";
    }
}
