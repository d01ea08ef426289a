package unnamed;

/**
 * Mutable box around one boolean; every holder of the instance sees writes.
 */
public class FlagHolder {

    public boolean flag;

    public FlagHolder(boolean value) {
        this.flag = value;
    }
}
