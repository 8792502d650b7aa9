package ptv.lib.exceptions;

/**
 * Carries the operation mode, the data whose operation failed and an optional failure code.
 */
public class CacheException extends Exception {
    private final Object mFailedStack;
    private final int FAILED_CODE;
    private final int FAILED_OPERATION_MODE;

    /**
     * Constructor
     *
     * @param operationMode
     * @param stack
     */
    public CacheException(int operationMode, Object stack) {
        FAILED_OPERATION_MODE = operationMode;
        mFailedStack = stack;
        // Without an explicit code the failure code is -1, so callers can tell that none was
        // given.
        FAILED_CODE = -1;
    }

    /**
     * Constructor
     *
     * @param operationMode
     * @param stack
     * @param failCode
     */
    public CacheException(int operationMode, Object stack, int failCode) {
        FAILED_OPERATION_MODE = operationMode;
        mFailedStack = stack;
        FAILED_CODE = failCode;
    }

    /**
     * Returns the data whose operation failed.
     *
     * @return
     */
    public Object getFailedStack() {
        return mFailedStack;
    }

    public int getFailureCode() {
        return FAILED_CODE;
    }

}
