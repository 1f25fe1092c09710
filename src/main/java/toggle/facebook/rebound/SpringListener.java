package toggle.facebook.rebound;

/**
 * Receives lifecycle callbacks for a {@link Spring}.
 */
public interface SpringListener {
    /**
     * Each callback gets the Spring involved, so one listener can serve several springs.
     */
    void onSpringEndStateChange(Spring spring);

    void onSpringAtRest(Spring spring);

    void onSpringActivate(Spring spring);

    void onSpringUpdate(Spring spring);
}
