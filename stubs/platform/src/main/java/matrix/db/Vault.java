// Stand-in for the 3DSpace platform API: Vault, a vault by name.
package matrix.db;

public class Vault {
    private final String name;

    public Vault(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
