// Stand-in for the 3DSpace platform API: MatrixException, the platform's checked error.
package matrix.util;

public class MatrixException extends Exception {
    public MatrixException(String message) {
        super(message);
    }

    public MatrixException(MatrixException cause) {
        super(cause.getMessage(), cause);
    }
}
