/*
 * Tracks beacon sightings, picks the beacon with the strongest recent signal, and tells a
 * registered listener when that nearest beacon changes; it also supplies a fixed table from beacon
 * identifiers to coordinate entries. A sighting enters through putNewBeacon, which stores it by
 * identifier, rescans the stored sightings with getClosestBeacon, and compares the winner's
 * identifier with the last one it reported. setBeaconListener clears the reported state, so the
 * sighting after a listener swap always produces a callback. The coordinate table is built on the
 * first getBeaconList call and then reused. All of this state lives in the one instance handed out
 * by getInstance.
 */
package za.co.calvenia.baywest;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gimbal.android.BeaconSighting;

import java.util.HashMap;
import java.util.Map;

import za.co.calvenia.baywest.pojo.BeaconCoord;
import za.co.calvenia.utils.BeaconListener;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Code that reaches the
 * shared sightings, listener and table goes through getInstance.
 */
public class BeaconController {

    /**
     * Created when the class is initialised, so getInstance never returns null and never creates a
     * second instance itself.
     */
    @NonNull
    private static BeaconController ourInstance = new BeaconController();

    /**
     * Holds one sighting per beacon identifier, and a newer sighting replaces the older one.
     * A sighting older than SIGHTING_EXPIRY_MILLIS no longer competes, so a beacon that stops
     * reporting drops out.
     */
    private static final long SIGHTING_EXPIRY_MILLIS = 10000;
    /**
     * Keyed by the beacon identifier from each sighting. Entries are only replaced and never
     * removed, so the map holds one entry per distinct identifier ever seen, and getClosestBeacon
     * scans all of them each time.
     */
    @NonNull
    private Map<String, BeaconSighting> mSightedBeacons = new HashMap<>();
    /**
     * Stays null until the first getBeaconList call fills it through initBeaconList.
     */
    @Nullable
    private Map<String, BeaconCoord> mBeaconList;
    /**
     * Holds the result of the most recent getClosestBeacon scan. It is null when no stored
     * sighting is both recent enough and stronger than the floor.
     */
    @Nullable
    private BeaconSighting mClosestBeacon;
    /**
     * Holds the sighting last passed to the listener. It is updated only when a change is
     * reported, so if the same beacon stays closest it keeps that beacon's first reported
     * sighting, and only its identifier is compared.
     */
    @Nullable
    private BeaconSighting mLastBeacon;

    /**
     * May be null. putNewBeacon then still updates the closest and last fields but calls nothing.
     */
    @Nullable
    private BeaconListener beaconListener;


    /**
     * Returns the same object on every call, so every caller shares the sightings, the listener
     * and the coordinate table.
     */
    @NonNull
    public static BeaconController getInstance() {
        return ourInstance;
    }

    /**
     * Clearing both fields makes the next putNewBeacon() report the current closest beacon, even
     * if it has not changed. The sighting map is kept, so recent earlier sightings still count.
     */
    public void setBeaconListener(@Nullable BeaconListener listener) {
        beaconListener = listener;

        mClosestBeacon = null;
        mLastBeacon = null;

    }

    //Get the currently closest sighted beacon based on RSSI.
    //The strongest signal is the highest value (the negative number closest to zero).
    private BeaconSighting getClosestBeacon() {
        // The starting floor means a sighting at -200 or weaker is never picked. If every recent
        // sighting is that weak, or there are none, identifier stays null and the lookup below
        // returns null.
        int largest = -200;
        // Starts null. The lookup at the end uses it as a map key, so when nothing qualifies,
        // get(null) finds no entry and the method returns null.
        String identifier = null;
        // One clock reading is used for the whole scan, so every sighting's age is measured
        // against the same instant.
        long now = System.currentTimeMillis();
        // HashMap iteration order is unspecified. Because the comparison below is strict, when two
        // recent sightings have equal RSSI, whichever is visited first wins.
        for (String key: mSightedBeacons.keySet()) {
            BeaconSighting sighting = mSightedBeacons.get(key);
            // Skips a sighting only when it is more than 10000 ms old, so one exactly 10000 ms old
            // still competes. For example, with A at -70 five seconds ago, B at -60 twelve seconds
            // ago and C at -80 just now, B is skipped, A sets largest to -70, and C loses because
            // -80 is not greater than -70. A is returned.
            if (now - sighting.getTimeInMillis() > SIGHTING_EXPIRY_MILLIS) continue;

            // Strictly greater than the running best, which begins at the -200 floor. A later
            // sighting that only ties the current best never replaces it.
            if (sighting.getRSSI() > largest) {
                largest = sighting.getRSSI();
                identifier = sighting.getBeacon().getIdentifier();
            }
        }

        // Looks the winner up again by identifier rather than keeping the sighting from the loop.
        // This works because putNewBeacon keys each entry by that same identifier.
        return mSightedBeacons.get(identifier);
    }

    /**
     * Records the sighting, recomputes the closest beacon over the recent sightings, and
     * notifies the listener when that closest beacon changes.
     */
    public void putNewBeacon(@NonNull BeaconSighting beaconSighting) {
        // A new sighting from a beacon already in the map overwrites the old one, so only each
        // beacon's latest signal strength and time are compared.
        mSightedBeacons.put(beaconSighting.getBeacon().getIdentifier(), beaconSighting);

        // Recomputed on every sighting, not only for the beacon just seen. Older sightings can
        // expire between calls and change the winner even though their own entries did not change.
        mClosestBeacon = getClosestBeacon();

        // Reports when there is no closest beacon, when nothing has been reported yet, or when the
        // closest identifier differs from the last one reported. For example, if A was last
        // reported and A is still strongest, nothing happens; if B now wins, the listener gets B.
        // While no recent sighting beats the floor, this branch runs on every call, so the
        // listener receives null each time.
        if (mClosestBeacon == null || mLastBeacon == null || !mClosestBeacon.getBeacon().getIdentifier().equals(mLastBeacon.getBeacon().getIdentifier())) {
            // Recorded before the callback and even when no listener is set, so a listener
            // attached later still compares against this value unless setBeaconListener has
            // cleared it.
            mLastBeacon = mClosestBeacon;
            // Read at call time, so the listener that receives this change is whichever one was
            // set most recently.
            if (beaconListener != null){
                beaconListener.onClosestBeaconChanged(mClosestBeacon);
            }
        }
    }

    /**
     * Returns the stored map itself, not a copy, so changes a caller makes to it are seen by every
     * later caller.
     */
    public Map<String, BeaconCoord> getBeaconList() {
        // The table is built only on the first call. Later calls skip this branch and return the
        // same map.
        if (mBeaconList == null){
            initBeaconList();
        }

        return mBeaconList;
    }


    /**
     * Each key is a beacon identifier, matched against the identifiers that sightings report. Each
     * value holds two coordinate numbers and a third number, which is 0 for every LG entry and 1
     * for every UG entry below.
     */
    private void initBeaconList() {
        // A fresh HashMap replaces any earlier table. getBeaconList only calls this while the
        // field is null, so that happens once.
        mBeaconList = new HashMap<>();
        // Because entries go into a HashMap, a repeated key would silently replace the earlier
        // entry.
        mBeaconList.put("LG01A", new BeaconCoord(130, 1078, 0));
        mBeaconList.put("LG01D", new BeaconCoord(208, 1078, 0));
        mBeaconList.put("LG02", new BeaconCoord(330, 1124, 0));
        mBeaconList.put("LG68", new BeaconCoord(445, 1124, 0));

        // Entries are not in coordinate order; LG04A, for example, comes after LG03 but has a
        // smaller first value.
        mBeaconList.put("LG01C", new BeaconCoord(540, 1078, 0));
        mBeaconList.put("LG03", new BeaconCoord(701, 1078, 0));
        mBeaconList.put("LG04A", new BeaconCoord(580, 1077, 0));
        mBeaconList.put("LG05", new BeaconCoord(825, 1189, 0));
        mBeaconList.put("LG06", new BeaconCoord(818, 1338, 0));
        mBeaconList.put("LG07", new BeaconCoord(826, 1375, 0));
        mBeaconList.put("LG08", new BeaconCoord(877, 1388, 0));
        mBeaconList.put("LG09", new BeaconCoord(914, 1388, 0));
        mBeaconList.put("LG09A", new BeaconCoord(950, 1388, 0));
        mBeaconList.put("LG10", new BeaconCoord(990, 1388, 0));
        mBeaconList.put("LG11", new BeaconCoord(1072, 1388, 0));
        mBeaconList.put("LG12", new BeaconCoord(1165, 1398, 0));
        mBeaconList.put("LG14", new BeaconCoord(1165, 1450, 0));
        mBeaconList.put("LG15", new BeaconCoord(1165, 1510, 0));
        mBeaconList.put("LG16", new BeaconCoord(1209, 1516, 0));
        mBeaconList.put("LG17", new BeaconCoord(1209, 1490, 0));
        mBeaconList.put("LG18", new BeaconCoord(1212, 1410, 0));
        mBeaconList.put("LG19", new BeaconCoord(1249, 1402, 0));
        mBeaconList.put("LG20", new BeaconCoord(1290, 1396, 0));
        mBeaconList.put("LG21A", new BeaconCoord(1356, 1383, 0));
        mBeaconList.put("LG22", new BeaconCoord(1429, 1383, 0));
        mBeaconList.put("LG23", new BeaconCoord(1468, 1383, 0));
        mBeaconList.put("LG24", new BeaconCoord(1497, 1372, 0));
        mBeaconList.put("LG25", new BeaconCoord(1549, 1350, 0));
        mBeaconList.put("LG26", new BeaconCoord(1557, 1303, 0));
        mBeaconList.put("LG27", new BeaconCoord(1557, 1278, 0));
        mBeaconList.put("LG28", new BeaconCoord(1550, 1251, 0));
        mBeaconList.put("LG29", new BeaconCoord(1550, 1206, 0));
        mBeaconList.put("LG30", new BeaconCoord(1552, 1140, 0));
        mBeaconList.put("LG31", new BeaconCoord(1568, 1066, 0));
        mBeaconList.put("LG36", new BeaconCoord(1568, 1016, 0));
        mBeaconList.put("LG35", new BeaconCoord(1644, 1024, 0));
        mBeaconList.put("LG34B", new BeaconCoord(1706, 1024, 0));
        mBeaconList.put("LG34A", new BeaconCoord(1732, 1024, 0));
        mBeaconList.put("LG37", new BeaconCoord(1552, 923, 0));
        mBeaconList.put("LG38", new BeaconCoord(1550, 868, 0));
        mBeaconList.put("LG39", new BeaconCoord(1550, 832, 0));
        mBeaconList.put("LG40", new BeaconCoord(1550, 792, 0));
        mBeaconList.put("LG41", new BeaconCoord(1528, 739, 0));
        mBeaconList.put("LG42", new BeaconCoord(1476, 708, 0));
        mBeaconList.put("LG43", new BeaconCoord(1441, 708, 0));
        mBeaconList.put("LG44", new BeaconCoord(1349, 708, 0));
        mBeaconList.put("LG45", new BeaconCoord(1209, 606, 0));
        mBeaconList.put("LG46", new BeaconCoord(1209, 678, 0));
        mBeaconList.put("LG47", new BeaconCoord(1273, 690, 0));
        mBeaconList.put("LG48A", new BeaconCoord(1209, 583, 0));
        mBeaconList.put("LG49", new BeaconCoord(1209, 560, 0));
        mBeaconList.put("LG50", new BeaconCoord(1209, 538, 0));
        mBeaconList.put("LG51", new BeaconCoord(1168, 567, 0));
        mBeaconList.put("LG52", new BeaconCoord(1168, 610, 0));
        mBeaconList.put("LG53", new BeaconCoord(1157, 699, 0));
        mBeaconList.put("LG54", new BeaconCoord(1102, 700, 0));
        mBeaconList.put("LG56", new BeaconCoord(1073, 703, 0));
        mBeaconList.put("LG57A", new BeaconCoord(1012, 706, 0));
        mBeaconList.put("LG59", new BeaconCoord(934, 699, 0));
        mBeaconList.put("LG58", new BeaconCoord(884, 723, 0));
        mBeaconList.put("LG60", new BeaconCoord(834, 776, 0));
        mBeaconList.put("LG61", new BeaconCoord(821, 870, 0));
        mBeaconList.put("LG62", new BeaconCoord(818, 962, 0));
        mBeaconList.put("LG63", new BeaconCoord(714, 1015, 0));

        // LG64A to LG64D differ only in the first value and share the second value of 1024.
        mBeaconList.put("LG64A", new BeaconCoord(681, 1024, 0));
        mBeaconList.put("LG64B", new BeaconCoord(654, 1024, 0));
        mBeaconList.put("LG64C", new BeaconCoord(637, 1024, 0));
        mBeaconList.put("LG64D", new BeaconCoord(627, 1024, 0));
        mBeaconList.put("LG65", new BeaconCoord(603, 995, 0));
        mBeaconList.put("LG69", new BeaconCoord(350, 1039, 0));
        mBeaconList.put("LG71", new BeaconCoord(526, 1039, 0));
        mBeaconList.put("LG72", new BeaconCoord(894, 1076, 0));
        mBeaconList.put("LG73A", new BeaconCoord(860, 1202, 0));
        mBeaconList.put("LG73B", new BeaconCoord(860, 1274, 0));
        mBeaconList.put("LG74", new BeaconCoord(912, 1326, 0));
        mBeaconList.put("LG75", new BeaconCoord(957, 1355, 0));
        mBeaconList.put("LG76", new BeaconCoord(1042, 1358, 0));
        mBeaconList.put("LG77", new BeaconCoord(1094, 1358, 0));
        mBeaconList.put("LG77B", new BeaconCoord(1141, 1358, 0));
        mBeaconList.put("LG78", new BeaconCoord(1220, 1343, 0));
        mBeaconList.put("LG79", new BeaconCoord(1281, 1343, 0));
        mBeaconList.put("LG80", new BeaconCoord(1326, 1356, 0));
        mBeaconList.put("LG81", new BeaconCoord(1380, 1356, 0));
        mBeaconList.put("LG82", new BeaconCoord(1418, 1356, 0));
        mBeaconList.put("LG83", new BeaconCoord(1472, 1324, 0));
        mBeaconList.put("LG84", new BeaconCoord(1497, 1295, 0));
        mBeaconList.put("LG85", new BeaconCoord(1520, 1231, 0));
        mBeaconList.put("LG86", new BeaconCoord(1520, 1104, 0));
        mBeaconList.put("LG87", new BeaconCoord(1398, 1084, 0));
        mBeaconList.put("LG88", new BeaconCoord(1334, 1091, 0));
        mBeaconList.put("LG89", new BeaconCoord(1289, 1098, 0));
        mBeaconList.put("LG90", new BeaconCoord(1258, 1099, 0));
        mBeaconList.put("LG91", new BeaconCoord(1236, 1103, 0));
        mBeaconList.put("LG92", new BeaconCoord(1181, 1102, 0));
        // LG92, LG93 and LG94 hold identical values. Each is still a separate key, so a lookup by
        // any of the three identifiers finds an entry.
        mBeaconList.put("LG93", new BeaconCoord(1181, 1102, 0));
        mBeaconList.put("LG94", new BeaconCoord(1181, 1102, 0));
        mBeaconList.put("LG96A", new BeaconCoord(1120, 1095, 0));
        mBeaconList.put("LG96B", new BeaconCoord(1084, 1096, 0));
        mBeaconList.put("LG97", new BeaconCoord(1046, 1091, 0));
        mBeaconList.put("LG98", new BeaconCoord(971, 1076, 0));
        mBeaconList.put("LG99", new BeaconCoord(878, 1016, 0));
        mBeaconList.put("LG100", new BeaconCoord(993, 1016, 0));
        mBeaconList.put("LG101", new BeaconCoord(1037, 998, 0));
        mBeaconList.put("LG102", new BeaconCoord(1070, 991, 0));
        mBeaconList.put("LG103", new BeaconCoord(1096, 987, 0));
        mBeaconList.put("LG104", new BeaconCoord(1138, 983, 0));
        mBeaconList.put("LG105", new BeaconCoord(1198, 983, 0));
        mBeaconList.put("LG106", new BeaconCoord(1237, 986, 0));
        mBeaconList.put("LG107", new BeaconCoord(1305, 991, 0));
        mBeaconList.put("LG110", new BeaconCoord(1332, 995, 0));
        mBeaconList.put("LG111A", new BeaconCoord(1365, 1002, 0));
        mBeaconList.put("LG111B", new BeaconCoord(1385, 1002, 0));
        mBeaconList.put("LG111C", new BeaconCoord(1405, 1002, 0));
        mBeaconList.put("LG112A", new BeaconCoord(1429, 998, 0));
        mBeaconList.put("LG112B", new BeaconCoord(1454, 1006, 0));
        mBeaconList.put("LG113", new BeaconCoord(1473, 1006, 0));
        mBeaconList.put("LG114", new BeaconCoord(1513, 999, 0));
        mBeaconList.put("LG115", new BeaconCoord(1520, 952, 0));
        mBeaconList.put("LG117", new BeaconCoord(1521, 883, 0));
        mBeaconList.put("LG118", new BeaconCoord(1521, 839, 0));
        mBeaconList.put("LG118A", new BeaconCoord(1497, 782, 0));
        mBeaconList.put("LG119", new BeaconCoord(1442, 762, 0));
        mBeaconList.put("LG120", new BeaconCoord(1333, 751, 0));
        mBeaconList.put("LG121", new BeaconCoord(1284, 751, 0));
        mBeaconList.put("LG122", new BeaconCoord(1232, 751, 0));
        mBeaconList.put("LG123", new BeaconCoord(1188, 738, 0));
        mBeaconList.put("LG124", new BeaconCoord(1117, 738, 0));
        mBeaconList.put("LG125", new BeaconCoord(1084, 738, 0));
        mBeaconList.put("LG126", new BeaconCoord(1030, 738, 0));
        mBeaconList.put("LG127", new BeaconCoord(986, 738, 0));
        mBeaconList.put("LG128A", new BeaconCoord(946, 738, 0));
        mBeaconList.put("LG129", new BeaconCoord(928, 754, 0));
        mBeaconList.put("LG130", new BeaconCoord(905, 778, 0));
        mBeaconList.put("LG131", new BeaconCoord(877, 814, 0));
        mBeaconList.put("LG132", new BeaconCoord(857, 896, 0));

        //Upper Grounds
        mBeaconList.put("UG01", new BeaconCoord(539, 1182, 1));
        // Every entry from here to the end is UG-prefixed and passes 1 as the third argument,
        // unlike the LG entries above, which pass 0.
        mBeaconList.put("UG02", new BeaconCoord(611, 1276, 1));
        mBeaconList.put("UG07", new BeaconCoord(732, 1329, 1));
        mBeaconList.put("UG08A", new BeaconCoord(876, 1351, 1));
        mBeaconList.put("UG08B", new BeaconCoord(964, 1362, 1));
        mBeaconList.put("UG09B", new BeaconCoord(970, 1419, 1));
        mBeaconList.put("UG09", new BeaconCoord(970, 1453, 1));
        mBeaconList.put("UG10A", new BeaconCoord(970, 1489, 1));
        mBeaconList.put("UG10B", new BeaconCoord(970, 1522, 1));
        mBeaconList.put("UG11", new BeaconCoord(1016, 1498, 1));
        mBeaconList.put("UG11A", new BeaconCoord(1012, 1549, 1));
        mBeaconList.put("UG12", new BeaconCoord(1016, 1449, 1));
        mBeaconList.put("UG14", new BeaconCoord(1016, 1402, 1));
        mBeaconList.put("UG15", new BeaconCoord(1177, 1347, 1));
        mBeaconList.put("UG15A", new BeaconCoord(1276, 1326, 1));

        mBeaconList.put("UG17", new BeaconCoord(1444, 1235, 1));
        mBeaconList.put("UG18", new BeaconCoord(1471, 1129, 1));
        mBeaconList.put("UG18C", new BeaconCoord(1488, 1030, 1));
        mBeaconList.put("UG19", new BeaconCoord(1498, 941, 1));
        mBeaconList.put("UG19A", new BeaconCoord(1579, 917, 1));
        mBeaconList.put("UG20", new BeaconCoord(1492, 757, 1));
        mBeaconList.put("UG20A", new BeaconCoord(1693, 870, 1));
        mBeaconList.put("UG22", new BeaconCoord(1461, 596, 1));
        mBeaconList.put("UG24", new BeaconCoord(1321, 468, 1));
        mBeaconList.put("UG25", new BeaconCoord(1152, 438, 1));
        mBeaconList.put("UG27A", new BeaconCoord(1073, 430, 1));
        mBeaconList.put("UG27B", new BeaconCoord(1041, 430, 1));
        mBeaconList.put("UG28", new BeaconCoord(1015, 340, 1));
        mBeaconList.put("UG29", new BeaconCoord(1015, 309, 1));
        mBeaconList.put("UG30", new BeaconCoord(1015, 272, 1));

        mBeaconList.put("UG37", new BeaconCoord(970, 321, 1));
        mBeaconList.put("UG37A", new BeaconCoord(676, 458, 1));
        mBeaconList.put("UG38", new BeaconCoord(618, 479, 1));
        mBeaconList.put("UG39", new BeaconCoord(548, 578, 1));
        mBeaconList.put("UG41", new BeaconCoord(509, 723, 1));
        mBeaconList.put("UG41A", new BeaconCoord(499, 794, 1));
        mBeaconList.put("UG41B", new BeaconCoord(431, 858, 1));
        mBeaconList.put("UG42", new BeaconCoord(347, 858, 1));
        mBeaconList.put("UG103", new BeaconCoord(347, 934, 1));

        mBeaconList.put("UG122", new BeaconCoord(508, 1079, 1));
        mBeaconList.put("UG122A", new BeaconCoord(499, 1019, 1));
        mBeaconList.put("UG123B", new BeaconCoord(427, 934, 1));
        mBeaconList.put("UG49A", new BeaconCoord(644, 933, 1));
        mBeaconList.put("UG50", new BeaconCoord(586, 1106, 1));
        mBeaconList.put("UG51", new BeaconCoord(593, 1194, 1));
        mBeaconList.put("UG52A", new BeaconCoord(631, 1242, 1));
        mBeaconList.put("UG52B", new BeaconCoord(696, 1266, 1));
        mBeaconList.put("UG53", new BeaconCoord(773, 1266, 1));
        mBeaconList.put("UG54", new BeaconCoord(843, 1266, 1));
        mBeaconList.put("UG55", new BeaconCoord(917, 1266, 1));
        mBeaconList.put("UG56", new BeaconCoord(990, 1266, 1));
        mBeaconList.put("UG57", new BeaconCoord(1075, 1266, 1));
        mBeaconList.put("UG58", new BeaconCoord(1128, 1266, 1));
        mBeaconList.put("UG59", new BeaconCoord(1247, 1266, 1));
        mBeaconList.put("UG60B", new BeaconCoord(1295, 1266, 1));
        mBeaconList.put("UG60A", new BeaconCoord(1368, 1226, 1));
        mBeaconList.put("UG61B", new BeaconCoord(1394, 1138, 1));

        // UG62A and UG62C hold identical values under different keys.
        mBeaconList.put("UG62D", new BeaconCoord(1390, 953, 1));
        mBeaconList.put("UG62A", new BeaconCoord(1339, 934, 1));
        mBeaconList.put("UG62C", new BeaconCoord(1339, 934, 1));
        mBeaconList.put("UG62B", new BeaconCoord(1287, 934, 1));
        mBeaconList.put("UG63", new BeaconCoord(1217, 937, 1));
        mBeaconList.put("UG64", new BeaconCoord(1180, 946, 1));
        mBeaconList.put("UG65", new BeaconCoord(1132, 953, 1));
        mBeaconList.put("UG66", new BeaconCoord(1065, 959, 1));
        mBeaconList.put("UG67", new BeaconCoord(967, 963, 1));
        mBeaconList.put("UG68", new BeaconCoord(887, 957, 1));
        mBeaconList.put("UG69", new BeaconCoord(808, 947, 1));
        mBeaconList.put("UG72", new BeaconCoord(713, 935, 1));
        mBeaconList.put("UG73", new BeaconCoord(595, 898, 1));
        mBeaconList.put("UG74", new BeaconCoord(672, 858, 1));
        mBeaconList.put("UG74A", new BeaconCoord(590, 766, 1));
        mBeaconList.put("UG75", new BeaconCoord(707, 858, 1));
        mBeaconList.put("UG76", new BeaconCoord(823, 838, 1));
        mBeaconList.put("UG77", new BeaconCoord(880, 832, 1));
        mBeaconList.put("UG78", new BeaconCoord(915, 828, 1));
        mBeaconList.put("UG79", new BeaconCoord(1001, 826, 1));
        mBeaconList.put("UG80", new BeaconCoord(1063, 828, 1));
        mBeaconList.put("UG81", new BeaconCoord(1124, 832, 1));
        mBeaconList.put("UG82", new BeaconCoord(1195, 842, 1));
        mBeaconList.put("UG83", new BeaconCoord(1265, 860, 1));
        mBeaconList.put("UG85A", new BeaconCoord(1312, 858, 1));
        mBeaconList.put("UG85B", new BeaconCoord(1393, 850, 1));
        mBeaconList.put("UG86", new BeaconCoord(1397, 767, 1));
        mBeaconList.put("UG87", new BeaconCoord(1395, 683, 1));
        mBeaconList.put("UG88", new BeaconCoord(1395, 623, 1));
        mBeaconList.put("UG89A", new BeaconCoord(1360, 545, 1));
        mBeaconList.put("UG89", new BeaconCoord(1280, 525, 1));
        mBeaconList.put("UG91", new BeaconCoord(1244, 525, 1));
        mBeaconList.put("UG92", new BeaconCoord(1177, 525, 1));
        mBeaconList.put("UG93", new BeaconCoord(1079, 525, 1));
        mBeaconList.put("UG94B", new BeaconCoord(1020, 525, 1));
        mBeaconList.put("UG94", new BeaconCoord(967, 525, 1));
        mBeaconList.put("UG95", new BeaconCoord(921, 525, 1));
        mBeaconList.put("UG96", new BeaconCoord(865, 525, 1));
        mBeaconList.put("UG97A", new BeaconCoord(788, 525, 1));
        mBeaconList.put("UG97", new BeaconCoord(736, 525, 1));
        mBeaconList.put("UG98", new BeaconCoord(661, 528, 1));
        mBeaconList.put("UG99", new BeaconCoord(607, 582, 1));
        // This is the last entry. After it the map is complete, and getBeaconList returns it from
        // now on without rebuilding.
        mBeaconList.put("UG100", new BeaconCoord(590, 682, 1));

    }
}
