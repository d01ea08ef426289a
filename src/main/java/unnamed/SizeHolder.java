package unnamed;

/**
 * Mutable box around one int; every holder of the instance sees writes.
 */
public class SizeHolder {

    public int value;

    public SizeHolder(int value) {
        this.value = value;
    }
}
