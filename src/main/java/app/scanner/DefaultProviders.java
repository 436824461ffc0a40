/*
 * Static access point for shared default instances of the listener, frame, callback, result and
 * settings types, each taken from that type's constant when the class is initialized. The fields
 * are private and nothing here reassigns them, so each getter always returns the same object.
 */
package app.scanner;

final class DefaultProviders
{
    private static NoOpListener defaultListener = NoOpListener.NONE;
    private static ScanFrame defaultFrame = ScanFrame.DEFAULT;
    private static NoOpCallback defaultCallback = NoOpCallback.EMPTY_CALLBACK;
    private static ScanResult defaultResult = ScanResult.DEFAULT;
    private static ScanSettings defaultSettings = ScanSettings.DEFAULT;

    public static ScanFrame getDefaultFrame(){
        return defaultFrame;
    }
    public static ScanResult getDefaultResult(){
        return  defaultResult;
    }
    public static ScanSettings getDefaultSettings(){
        return defaultSettings;
    }
    public static NoOpCallback getDefaultCallback(){
        return defaultCallback;
    }
    public static NoOpListener getDefaultListener()
    {
        return defaultListener;
    }
}
