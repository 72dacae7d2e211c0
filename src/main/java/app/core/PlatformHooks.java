package app.core;

/**
 * Platform-specific hooks for the main activity.
 */
public interface PlatformHooks {

    /**
     * Init main activity background
     *
     * @param context a reference to the main activity
     */
    void initBackground(ActivityHost context);

    /**
     * Get main activity the class
     *
     * @return the main activity class for this platform
     */
    Class<?> getMainActivityClass();
    
    /**
     * Get main activity popup the class
     *
     * @return the main activity popup class for this platform
     */
    Class<?> getMainActivityPopupClass();
    
    /**
     * Further hook taking the main activity; what it does is left to each platform implementation.
     */
    void postInit(ActivityHost activity);
}
