/*
 * Process-wide uncaught-exception handler, kept as a lazily created singleton. init stores the
 * context, starts MQCrashService and installs this object as the default handler. On a crash, the
 * handler logs the thread and stack trace and appends a timestamped block, framed by dashes, to
 * the MQ log file. It then kills its own process.
 */
package com.valnevia.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MQCrash implements Thread.UncaughtExceptionHandler {
    private static MQCrash instance;
    /**
     * Static, so uncaughtException can read the context stored by init. Calling init again
     * replaces it.
     */
    private static Context mContext;
    
    public static synchronized MQCrash getInstance() {
        if (instance == null) {
            instance = new MQCrash();
        }
        return instance;
    }
    
    public void init(final Context context) {
        mContext = context;
        
        mContext.startService(new Intent(mContext, MQCrashService.class));
   
        // Replaces the default handler without keeping the previous one. No earlier handler runs
        // after this one.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.d("MQLib", "--------------------");
		Log.d("MQLib", "name: " + t.getName());
		Log.d("MQLib", "id: " + t.getId());
		Log.d("MQLib", "exception: " + e);
		
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		pw.close();
		String ex = sw.toString();
		Log.d("MQLib", "exception: " + ex);
		
		Log.d("MQLib", "--------------------");
		
		try 
		{
			String time = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
			String logpath = MQUtils.getMQLogFile(mContext);
			RandomAccessFile file = new RandomAccessFile(logpath, "rw");
            // Seeking to the current length appends the block, so earlier crash reports stay in
            // the file.
            file.seek(file.length());
            file.writeBytes(time);
            file.writeBytes("\n--------------------\n");
            file.writeBytes(sw.toString());
            file.writeBytes("--------------------\n");
            file.close();
		} 
		catch (FileNotFoundException e1) {e1.printStackTrace();} 
		catch (UnsupportedEncodingException e2) {e2.printStackTrace();} 
		catch (IOException e3) {e3.printStackTrace();}
        
        // Ends the process directly after logging.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

}
