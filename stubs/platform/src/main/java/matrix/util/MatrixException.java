// Stand-in for the 3DSpace platform API: MatrixException (declared from its callers in the FL modeler).
package matrix.util;

import java.util.*;

public class MatrixException extends Exception {
    public MatrixException(MatrixException p0) {
    }
}
