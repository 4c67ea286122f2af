/*
 * Forwards a result to its LaunchGuard: on success it runs the Play services check, otherwise it
 * posts the error message. The result triple is ignored.
 */
package unnamed;

public class ResultCallbackAdapter implements ResultCallback {

    public final LaunchGuard owner;

    public ResultCallbackAdapter(LaunchGuard owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean success, StringTriple result, String errorMessage) {
        if (success) {
            LaunchGuard.runPlayServicesCheck(owner);
        } else {
            LaunchGuard.postMessage(owner, errorMessage, null);
        }
    }
}
