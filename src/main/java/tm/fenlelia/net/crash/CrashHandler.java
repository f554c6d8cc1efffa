/*
 * Writes an uncaught exception's stack trace, headed by device and app details from CrashInfo, to
 * a .trc file in CrashInfo.traceDir, then hands the exception to the handler that was the default
 * before this one.
 */
package tm.fenlelia.net.crash;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;

final class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * The earlier default handler; it receives every exception after the write, even when writing
     * the file failed.
     */
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    public void uncaughtException(Thread t, Throwable e) {
        final StringWriter writer = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        
    	try {
    		Calendar rightNow = Calendar.getInstance();
    		int month = rightNow.get(Calendar.MONTH) + 1;
    		int day = rightNow.get(Calendar.DAY_OF_MONTH);
    		int hour = rightNow.get(Calendar.HOUR_OF_DAY);
    		int minute = rightNow.get(Calendar.MINUTE);
    		int second = rightNow.get(Calendar.SECOND);
    		// Builds a zero-padded MMddHHmmss name with no year, e.g. month 3, day 5, 9:07:03
    		// gives 0305090703; Calendar.MONTH counts from 0, hence the + 1.
    		String time = 
    			(month < 10 ? "0" : "") +
    			Integer.toString(month) +
    			(day < 10 ? "0" : "") +
    			Integer.toString(day) +
    			(hour < 10 ? "0" : "") +
    			Integer.toString(hour) +
    			(minute < 10 ? "0" : "") +
    			Integer.toString(minute) +
    			(second < 10 ? "0" : "") +
    			Integer.toString(second);
    		
    		BufferedWriter bwriter = new BufferedWriter(new FileWriter(CrashInfo.traceDir + "/" +  time + ".trc"));
            bwriter.write(CrashInfo.deviceModel + ", android " + CrashInfo.androidRelease + "\r\n");
            bwriter.write(CrashInfo.packageName + ", v " + CrashInfo.versionName + "\r\n");            

            // Line endings become \r\n to match the header lines.
            bwriter.write(writer.toString().replace("\n", "\r\n"));
            bwriter.flush();
            bwriter.close();
    	}
    	catch(Throwable t2){
    		t2.printStackTrace();
    	}
        previous.uncaughtException(t, e);
    }
}
