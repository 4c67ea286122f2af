package unnamed;

public class TextResolver {
    public static String resolveText(Object obj) {
        return (String) obj;
    }
}
