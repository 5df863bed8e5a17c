/*
 * Holds one process-wide color value behind a lazily created singleton shared by every caller of
 * getInstance; getColor returns 0 until setColor is first called.
 */
package tv.brid.sdk.player.ui;

public class CustomColor {
    private static CustomColor instance;
    private int color;

    private CustomColor() {
        // Private constructor to prevent instantiation
    }

    public static CustomColor getInstance() {
        if (instance == null) {
            instance = new CustomColor();
        }
        return instance;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
