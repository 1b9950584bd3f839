/*
 * These callbacks name a changed or removed profile by its uid; a settings change carries no
 * argument.
 */
package talnolor;

/**
 * Is told when the customer's profile or settings change, or a profile is removed.
 */
public interface AccountListener {
    void onProfileChanged(String uid);

    void onProfileRemoved(String uid);

    void onSettingsChanged();
}
