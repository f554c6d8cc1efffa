/*
 * Installs crash capture and uploads earlier traces. install copies package and device details
 * into CrashInfo; a background thread then waits three seconds, sends each .trc file in
 * CrashInfo.traceDir through NetworkHub.fetchUrl, deletes it, and only afterwards makes
 * CrashHandler the default handler, so its traces go out at a later install.
 */
package tm.fenlelia.net.crash;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.net.URLEncoder;

import app.fenlelia.net.NetworkHub;

public final class CrashReporter {

	/**
	 * Cached listing; once set, the directory is never listed again.
	 */
	private static String[] traceFiles = null;
	public static void install(Context ctx){
		try{
			if (ctx == null) {
            	NetworkHub.reportDebug("EH_R", "ctx");
            	return;
			}
	
	    	PackageInfo pInfo = null;
	    	PackageManager pm = ctx.getPackageManager();
			if (pm == null){
            	NetworkHub.reportDebug("EH_R", "pm");
            	return;
			}
	    	try{
	    		pInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
		    	if (pInfo == null){
	            	NetworkHub.reportDebug("EH_R", "pi");
		    		return;
		    	}
		    	CrashInfo.versionName = pInfo.versionName;
		    	CrashInfo.packageName = pInfo.packageName;
		    	CrashInfo.traceDir = ctx.getFilesDir().toString();
		    	CrashInfo.deviceModel = Build.MODEL;
		    	CrashInfo.androidRelease = Build.VERSION.RELEASE;
	    	}
	    	catch(Throwable t){
	    		NetworkHub.reportDebug("EH_R1", t.getMessage());
	    	}
	        new Thread(new Runnable(){
	        	public void run(){
			        try {
		            	try
		                {
		                    Thread.sleep(3000);
		                }
		                catch (InterruptedException e) {}
		        	
			        	sendTraces();
		        	Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
	
		            // The instanceof check keeps a repeated install from wrapping one CrashHandler
		            // inside another.
		            if (!(currentHandler instanceof CrashHandler)){
		                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(currentHandler));
		            }
				}
				catch (Throwable t){
					NetworkHub.reportDebug("EH_SSTr", t.getMessage());
				}
	        	}
	        }).start();
		}
		catch(Throwable t){
			NetworkHub.reportDebug("EH_R2", t.getMessage());
		}
    }
	
	/**
	 * Creates the directory if needed and lists names ending in .trc; when traceDir is null or
	 * listing fails, the error is reported and null or the earlier cache is returned.
	 */
	private static String[] listTraceFiles(){
		try{
			if (traceFiles != null)
				return traceFiles;
			File file =  new File(CrashInfo.traceDir);
			file.mkdir();
			traceFiles = file.list(new FilenameFilter() {
			    public boolean accept(File dir, String filename)
			        { return filename.endsWith(".trc"); }});
		}
		catch(Throwable t){
			NetworkHub.reportDebug("EH_SFS", t.getMessage());
		}
		return traceFiles;

	}
	
	private static void sendTraces(){
		try{
    		if (!NetworkHub.isNetworkAvailable())
    			return;
			String[] files = listTraceFiles();
			if (files == null)
				return;
	    	for(int i = 0; i < files.length; i++){
				String tracePath = CrashInfo.traceDir + "/" + files[i];
	            File file = new File(tracePath);
	    		if (!file.exists())
	    			continue;
	    		BufferedReader reader = new BufferedReader(new FileReader(tracePath));
	    		StringBuilder trace = new StringBuilder();
				String curr;
				boolean unknownSource = false;
				// send the trace in chunks of at most 500 characters, keeping only the first "Unknown Source" line
	    		while ((curr = reader.readLine()) != null){
					// A line that would push the chunk past 500 characters sends the chunk and
					// starts a new one with that line, keeping it even if it mentions Unknown
					// Source; e.g. 480 buffered characters plus a 30-character line sends the 480.
					if(trace.length() + curr.length() > 500){
						sendTrace(files[i], trace.toString());
						trace = new StringBuilder("\r\n" + curr);
						continue;
					}
					else if (curr.indexOf("Unknown Source") > 0){
						if (!unknownSource){
							unknownSource = true;
							trace.append("\r\n" + curr);
						}
						continue;
					}
					trace.append("\r\n" + curr);
	    		}
	    		if (trace.length() > 0)
	    			sendTrace(files[i], trace.toString());
	    		reader.close();
				try{
	    			// The file is deleted whether or not its uploads succeeded, since sendTrace
	    			// catches and reports its own failures.
	    			file.delete();
				}
				catch(Throwable ss){
				}
        	}
		}
		catch(Throwable t){
			NetworkHub.reportDebug("EH_SS", t.getMessage());
			t.printStackTrace();
            // On any failure, every listed trace file is deleted, leaving none for the next
            // install.
            try{
				String[] files = listTraceFiles();
    			if (files == null)
    				return;
				for(String file: files)
            		new File(CrashInfo.traceDir + "/" + file).delete();

			}
            catch(Throwable ss){
            	ss.printStackTrace();
            }
		}
	}
	
	private static void sendTrace(String name, String trace){
		try {
			// a1 is the file name without .trc; a2 is the trace with < and > removed, URL-encoded.
			NetworkHub.fetchUrl("trace.aspx?a0=trace&a1=" + name.replace(".trc", "") + "&a2=" + URLEncoder.encode(trace.replace("<", "").replace(">", ""), "utf-8"));
		} catch (Throwable t) {
			NetworkHub.reportDebug("EH_SR", t.getMessage());
		}
	}
}
