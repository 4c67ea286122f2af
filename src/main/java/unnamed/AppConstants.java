/*
 * Holds constant keys, two instance value fields and a routine that turns an encoded string back
 * into text with an XOR key taken from its caller.
 */
package unnamed;

public class AppConstants {
    public static final String EMPTY_A = "";
    public static final String EMPTY_B = "";
    public static final String EMPTY_C = "";
    public static final String DATA_KEY = "DATA";
    public static final String TIME_KEY = "TIME";
    public String dataValue = "";
    public String timeValue = "";
    
   	public static String resolveText(final Object v) {
		String kk;
		StackTraceElement k;
		// Stack frame 1 is the caller, so the key is its class name followed by its method name
		// and the output changes with the calling method.
		kk = new StringBuffer((k = new LinkageError().getStackTrace()[1]).getMethodName()).insert(0, k.getClassName()).toString();
		String kval = kk;
		int kid = kval.length()-1;
		String v1 = (String)v;
		char[] retval = new char[v1.length()];
		// Walks backward, two chars per key char, XORing with 0x71 then 0x18; for length 3,
		// indices 2 and 1 use the key's last char and index 0 the one before.
		for(int i1=v1.length()-1, i2=kid; i1>=0; i1--) {
			retval[i1] = (char)(v1.charAt(i1) ^ kval.charAt(i2) ^ 0x71);
			if(--i1 < 0)
				break;
			retval[i1] = (char)(v1.charAt(i1) ^ kval.charAt(i2) ^ 0x18);
			if(--i2 < 0) {
				i2 = kid;
			}
		}
		return new String(retval);
	}
}
