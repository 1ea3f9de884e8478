/*
 * An empty marker interface; it declares no methods for implementers to provide.
 */
package app.fendetia.android.lib.javascript;

public interface JavascriptBridgeInterface {
}
