/*
 * Declares an empty implementation of RenderConfig2 with no members of its own.
 */
package papm.risk.noop;

import media.render.RenderConfig2;

public class NoopRiskListener implements RenderConfig2 {
}
