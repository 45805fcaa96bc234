/*
 * Pairs a name with its own copy of a parameter map. A null map yields an empty one, and later
 * changes to the passed map do not show here.
 */
package params;

import java.util.HashMap;
import java.util.Map;

public class TagParams {
    public final String name;
    public final Map<String, String> params;

    public TagParams(String name, Map<String, String> params) {
        this.name = name;
        this.params = new HashMap<>();
        if (params != null) {
            this.params.putAll(params);
        }
    }
}
