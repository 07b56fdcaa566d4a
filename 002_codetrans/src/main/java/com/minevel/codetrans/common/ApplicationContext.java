package com.minevel.codetrans.common;

/**
 * Static holder of one user context shared by the whole process. All values are null until
 * buildContext is first called.
 */
public class ApplicationContext {

    /**
     * the user id
     */
    private static String _userId = null;

    /**
     * the user password
     */
    private static String _password = null;

    /**
     * the user name
     */
    private static String _userName = null;

    /**
     * The private Constructor, in order to avoid being instantiated.
     */
    private ApplicationContext() {
    }

    /**
     * To get the current user's id
     *
     * @return the current user's id
     */
    public static String getUserId() {
        return _userId;
    }

    /**
     * To get the current user's password
     *
     * @return the current user's password
     */
    public static String getPassword() {
        return _password;
    }

    /**
     * To get the current user's name
     *
     * @return the current user's name
     */
    public static String getUserName() {
        return _userName;
    }

    /**
     * To Build the context for a requester.
     * If it was ever be called, the new context will override the previous one without causing any
     * error.
     *
     * @param userId the user id
     * @param password the user password
     * @param userName the user name
     * @exception Exception declared for callers; plain assignment does not throw.
     * @see #_userId
     * @see #_password
     * @see #_userName
     */
    public static void buildContext(String userId, String password, String userName) throws Exception {
        try {

            // Values, including nulls, are stored exactly as passed. Each call replaces all three
            // fields together.
            _userId = userId;
            _password = password;
            _userName = userName;

        } catch (Exception ex) {
            throw ex;
        } // -end try ~ catch(Exception ex)...
    }
}
