/*
 * Holds one row of the TV rendition picker: a display label, the rendition value, the row's fixed
 * index in the list and a mutable checked flag.
 */
package tv.brid.sdk.player.settings;

public class RenditionOption {

    private final String label;
    private final String rendition;
    private final int positionInRv;
    /**
     * Only field that changes after construction; it starts false.
     */
    private boolean isChecked;

    public RenditionOption(String label, String rendition, int position) {
        this.label = label;
        this.rendition = rendition;
        this.positionInRv = position;
    }

    public String getLabel() {
        return label;
    }

    public String getRendition() {
        return rendition;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getPosition() {
        return positionInRv;
    }

}
