/*
 * Declares an empty public interface that adds no methods to its implementers.
 */
package unnamed;

public interface AuthRequestData {
}
