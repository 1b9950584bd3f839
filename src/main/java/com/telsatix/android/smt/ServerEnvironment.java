package com.telsatix.android.smt;

public final class ServerEnvironment {

    /**
     * Customer Staging Server Environment.
     */
    public static final String CUSTOMER_STAGING = "CUSTOMER_STAGING";
    /**
     * Production Server Environment.
     */
    public static final String PRODUCTION = "PRODUCTION";

    /**
     * These values are saved in SharedPreferences and passed to native isInitialized; changing
     * them makes an already stored environment read back as unset.
     */
    public static final int CUSTOMER_STAGING_INT = 1;
    public static final int PRODUCTION_INT = 2;

    /**
     * Converts an String to its integer value equivalent.
     *
     * @param environment String value of the Server Environment.
     * @return Integer representing the Server Environment.
     * @throws SmtException Thrown in case of an invalid input parameter.
     */
    public static int asInt(String environment) throws SmtException {

        // A null environment throws NullPointerException from the switch, not SmtException.
        switch (environment) {
            case PRODUCTION:
                return PRODUCTION_INT;
            case CUSTOMER_STAGING:
                return CUSTOMER_STAGING_INT;
            default:
                throw new SmtException(SmtController.ERROR_INVALID_SERVER_ENVIRONMENT);
        }

    }

}
