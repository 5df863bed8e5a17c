/*
 * Declares a single no-argument test callback, implemented by TestVis.
 */
package tv.brid.sdk.engine;

public interface ITestVis {
    void test();
}
