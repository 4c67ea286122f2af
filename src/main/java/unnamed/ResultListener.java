package unnamed;

public interface ResultListener{
    public void onSuccess(Credential2 credential, String response);
    public void onFailure(String response);
}
