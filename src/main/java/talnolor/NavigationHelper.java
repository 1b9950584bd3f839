package talnolor;

/**
 * Helper of the guided navigation along a connection (see ConnectionDetailsScreen).
 */
public final class NavigationHelper {
    private NavigationHelper() {
    }

    /**
     * Readies the guided navigation before a link's screen is shown by the controller. The guided
     * navigation is not in the build, so none runs and there is nothing to ready.
     */
    public static void prepare(FragmentController fragmentController) {
    }
}
