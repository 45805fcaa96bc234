package callinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Extra values that code along a call's path attaches to its request.
 */
public class CallExtras {
    public final Map<String, String> values = new HashMap<>();
}
