package unnamed;

public interface Credential2 {
}
