/*
 * Callback pair for an auth request: success receives the request data together with the response
 * text, failure only the response.
 */
package unnamed;

public interface ResultListener{
    public void onSuccess(AuthRequestData credential, String response);
    public void onFailure(String response);
}
