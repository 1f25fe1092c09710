/*
 * Drives a spring system by hand: each step call moves a virtual clock forward by the given
 * timestep, runs one loop at that time and reports whether the system is idle.
 */
package toggle.facebook.rebound;

public class SteppingLooper extends SpringLooper {

    private boolean mStarted;
    private long mLastTime;

    @Override
    public void start() {
        mStarted = true;
        mLastTime = 0;
    }

    /**
     * After start, step(16) twice loops at times 16 and 32; before start, or with no system
     * attached, it returns false.
     */
    public boolean step(long timestep) {
        if (mSpringSystem == null || !mStarted) {
            return false;
        }
        long nextTime = mLastTime + timestep;
        mSpringSystem.loop(nextTime);
        mLastTime = nextTime;
        return mSpringSystem.getIsIdle();
    }

    @Override
    public void stop() {
        mStarted = false;
    }
}
