package unnamed;

/**
 * Receives step and progress values, then onFinish when the work ends.
 */
public interface ProgressCallback {

    public void onStep(int progress);

    public void onProgress(int progress);

    public void onFinish();
}
