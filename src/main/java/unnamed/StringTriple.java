/*
 * Holds three strings in public mutable fields; the constructor stores them as given, nulls
 * included.
 */
package unnamed;

public class StringTriple {
    public String first;
    public String second;
    public String third;

    public StringTriple(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
