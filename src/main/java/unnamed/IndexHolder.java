package unnamed;

/**
 * Mutable box around one int; every holder of the instance sees writes.
 */
public class IndexHolder {

    public int value;

    public IndexHolder(int value) {
        this.value = value;
    }
}
