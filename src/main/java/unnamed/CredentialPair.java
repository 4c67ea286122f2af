/*
 * Holds a key, a value and a boolean flag that are fixed at construction and exposed through
 * synchronized getters as an AuthRequestData.
 */
package unnamed;

public class CredentialPair implements AuthRequestData {
	private String key;
	private String value;

	public CredentialPair(String key, String value, final boolean flag) {
		this.key = key;
		this.value = value;
		this.flag = flag;
	}

	public synchronized String getKey() {
		return this.key;
	}

	public synchronized String getValue() {
		return this.value;
	}

	private boolean flag;

	public synchronized boolean isFlag() {
		return this.flag;
	}
}
