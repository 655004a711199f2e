package ralvavio.pririvia.commons;

public class MyUntil {
    /**
     * The rotation in degrees that turns something pointing straight up at (x1, y1) towards
     * (x2, y2): 0 for a point straight above, counter-clockwise positive as in scene2d.
     */
    public static float AngleToPoint(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1)) - 90;
    }
}
