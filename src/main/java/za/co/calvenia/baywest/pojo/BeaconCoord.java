package za.co.calvenia.baywest.pojo;

/**
 * A beacon's position on the floor image, in source pixels, and its floor (0 lower, 1 upper).
 */
public class BeaconCoord {
    private final int x;
    private final int y;
    private final int floor;

    public BeaconCoord(int x, int y, int floor) {
        this.x = x;
        this.y = y;
        this.floor = floor;
    }

    public int getBeaconX() {
        return x;
    }

    public int getBeaconY() {
        return y;
    }

    public int getFloor() {
        return floor;
    }
}
