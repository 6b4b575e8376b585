/*
 * Pairs a response code with a message. Only code 0 (IabHelper's OK constant) counts as success,
 * so code 3 or any other value makes isFailure true.
 */
package federico.amura.bubblebrowser.Soporte.billing;

/**
 * Outcome of a billing operation (see IabHelper). Response 0 is success.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }
}
