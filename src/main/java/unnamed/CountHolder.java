package unnamed;

/**
 * Mutable box around one int; every holder of the instance sees writes.
 */
public class CountHolder {

    public int value;

    public CountHolder(int value) {
        this.value = value;
    }
}
