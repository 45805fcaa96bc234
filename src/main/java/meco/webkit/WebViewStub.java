/*
 * Empty final class with no members or behavior.
 */
package meco.webkit;

@SuppressWarnings("deprecation")
public final class WebViewStub {
}
