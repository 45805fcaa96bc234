/*
 * Builds namespaced keys; for example componentKey("home") returns "effect.component.home".
 */
package effect.component;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

@Domain(author = "张三")
public class ComponentKeys {

    public static String componentKey(String pageName) {
        return "effect.component." + pageName;
    }
}
