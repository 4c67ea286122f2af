/*
 * Mutable holder filled by PushManager. When it is passed to UPNSPushService.pushServiceTask, Gson
 * turns it into JSON with the field names as keys. Only cuid and psid have getters.
 */
package m.client.push.library.common;

/**
 * 푸시 서버 등록/해제 요청 정보
 */
public class PushServiceInfo {
	private String appId;
	private String deviceId;
	private String pnsid;
	private String cuid;
	private String cname;
	private String psid;
	private String oldPsid;

	public void setAppId(String appId) { this.appId = appId; }
	public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
	public void setPnsid(String pnsid) { this.pnsid = pnsid; }
	public String getCuid() { return cuid; }
	public void setCuid(String cuid) { this.cuid = cuid; }
	public void setCname(String cname) { this.cname = cname; }
	public String getPsid() { return psid; }
	public void setPsid(String psid) { this.psid = psid; }
	public void setOldPsid(String oldPsid) { this.oldPsid = oldPsid; }
}
