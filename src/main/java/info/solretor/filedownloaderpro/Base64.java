package info.solretor.filedownloaderpro;

// Base64 for HTTP Basic auth header values: one line, no line breaks (a header value may not hold one).
public class Base64 {
    public static String encodeToString(byte[] input, int flags) {
        return java.util.Base64.getEncoder().encodeToString(input);
    }
}
