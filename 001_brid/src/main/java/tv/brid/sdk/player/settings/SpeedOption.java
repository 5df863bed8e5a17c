/*
 * Represents one playback-speed choice in the TV settings list: the speed, its fixed row index and
 * a checked flag. Its display text is "Normal" for 1.0, and the float followed by x otherwise.
 */
package tv.brid.sdk.player.settings;

public class SpeedOption implements SettingsOption{

    private final float speed;
    private final int positionInRv;

    private boolean isChecked;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    public SpeedOption(float speed, int position){
        this.speed = speed;
        this.positionInRv = position;
    }

    @Override
    public String getDisplayText() {
        if(speed == 1.00f) return "Normal";
        // Uses Java float-to-string formatting; for example, 0.25 gives "0.25x" and 2.0 gives
        // "2.0x".
        return "" + speed + "x";
    }

    @Override
    public void performAction() {

    }

    public int getPosition() {
        return this.positionInRv;
    }

    public float getSpeed(){
        return this.speed;
    }
}
