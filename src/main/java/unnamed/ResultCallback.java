package unnamed;

public interface ResultCallback {

    void onResult(boolean success, AuthResult result, String error);
}
