package unnamed;

public interface ResultListener{
    public void onSuccess(Credential2 credential, String deviceId);
    public void onFailure(String deviceId);
}
