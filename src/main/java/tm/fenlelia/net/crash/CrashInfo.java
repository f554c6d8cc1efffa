package tm.fenlelia.net.crash;

/**
 * What CrashReporter.install learns of the app and the device, written into each trace by
 * CrashHandler.
 */
final class CrashInfo
{
    static String versionName = "", packageName = "", traceDir = "", deviceModel = "", androidRelease = "";
}
