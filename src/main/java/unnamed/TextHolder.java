package unnamed;

/**
 * Mutable box around one String; every holder of the instance sees writes.
 */
public class TextHolder {

    public String text;

    public TextHolder(String text) {
        this.text = text;
    }
}
