package unnamed;

/**
 * Told when one of the view animators starts and ends.
 */
public interface AnimationListener {

    public void onAnimationStart(BaseAnimator animator);

    public void onAnimationEnd(BaseAnimator animator);
}
