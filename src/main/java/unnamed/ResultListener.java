package unnamed;

public interface ResultListener{
    public void onSuccess(AuthRequestData credential, String deviceId);
    public void onFailure(String deviceId);
}
