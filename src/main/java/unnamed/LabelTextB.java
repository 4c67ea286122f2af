package unnamed;

public class LabelTextB {
    public static String decodeString(Object obj) {
        return (String) obj;
    }
}
