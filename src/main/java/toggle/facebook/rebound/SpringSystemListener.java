/*
 * Callbacks receiving a BaseSpringSystem, one named before integration, one after.
 */
package toggle.facebook.rebound;

public interface SpringSystemListener {
    void onBeforeIntegrate(BaseSpringSystem springSystem);
    void onAfterIntegrate(BaseSpringSystem springSystem);
}
