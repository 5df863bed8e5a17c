/*
 * Implements ITestVis with test and test2 methods whose bodies are empty.
 */
package tv.brid.sdk.engine;

public final class TestVis implements ITestVis {
    @Override
    public void test() {

    }

    public final void test2() {

    }
}
