// Stand-in for the 3DSpace platform API: ComposeeParameters, how an object is created as a composee:
// its policy, its composer and the relationship type from the composer.
package matrix.db;

public class ComposeeParameters {
    String policy;
    String composerId;
    String relType;

    public ComposeeParameters() {
    }

    public void composerId(String composerId) {
        this.composerId = composerId;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public void setRelType(String relType) {
        this.relType = relType;
    }
}
