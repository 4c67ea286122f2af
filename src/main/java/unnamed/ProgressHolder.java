package unnamed;

import kr.or.gartavik.nfcs.m.teltevio.view.FingerprintActivity;

public class ProgressHolder extends Thread {
    public final FingerprintActivity owner;
    public String resultJson;

    public ProgressHolder(FingerprintActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.runOnUiThread(new ShowViewTask3(this));
        RequestUtils.postWithCookies(this.owner.requestType, this.owner.clientId, resultJson, FingerprintActivity.getFidoCallback(this.owner));
    }
}
