/*
 * A callback interface with a single no-argument method, onFinished.
 */
package abbi.io.abbisdk;

public interface Completion {

     void onFinished();

}
