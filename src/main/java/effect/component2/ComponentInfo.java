/*
 * Declares the name, version and path that describe a component.
 */
package effect.component2;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

@Domain(
        author = "Jane Doe"
)
public interface ComponentInfo {
    String getComponentName();

    String getComponentVersion();

    String getComponentPath();
}
