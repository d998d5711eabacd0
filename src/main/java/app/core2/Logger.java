/*
 * Static logging facade: each call checks the global flags, prefixes the message with the caller's
 * file, method and line, writes it to the Android log under TAG when LOG_FILE is set, and posts it
 * to the Handler given to handler(). The flags, TAG and handler are shared static fields that
 * every call reads, so a change to them takes effect for all callers at once.
 */
package app.core2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Logger {
	/**
	 * Master switch; DEBUG_LOG only gates debug() and d().
	 */
	public static boolean ENABLE_LOG = true;
	public static boolean DEBUG_LOG = true;
	// Also writes each line to the system log (error(Throwable) and e(Throwable) always do).
	public static boolean LOG_FILE = false;
	
	public static String TAG = "LANTEVIK";
	
	/**
	 * Sets the handler that postToHandler sends to; passing null stops posting.
	 */
	public static void handler(Handler handler)
	{
		logHandler = handler;
	}
	
	public static Handler logHandler;
	
	public static String callerMethod()
	{
		// Index 5 names the right frame only when reached through callerPrefix from one of the
		// public log methods; any other call path, or an extra wrapper, reports a different frame.
		return Thread.currentThread().getStackTrace()[5].getMethodName();
	}
	
	public static String callerFileBase()
	{
		String fileName = Thread.currentThread().getStackTrace()[5].getFileName();
		// Drops the last five characters, so "Params.java" becomes "Params".
		return fileName.substring(0, fileName.length() - 5);
	}
	
	public static int callerLine()
	{
		return Thread.currentThread().getStackTrace()[5].getLineNumber();
	}
	
	public static String callerPrefix()
	{
		return "[" + callerFileBase() + "." + callerMethod() + "()-" + callerLine() + "]: ";
	}
	
	public static void postToHandler(String log)
	{
		try
		{
			// With no handler the text is dropped; any failure while posting is swallowed.
			if (logHandler == null)
				return;
			
			Message msg = logHandler.obtainMessage();
			// Receivers recognise log messages by what equal to Integer.MAX_VALUE and read the
			// text under the "Log" bundle key.
			msg.what = Integer.MAX_VALUE;
			
			Bundle bundle = new Bundle();
			bundle.putString("Log", log);
			msg.setData(bundle);

			logHandler.sendMessage(msg);
		}
		catch (Exception e)
		{
		}
	}
	
	public static void verbose(String log)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + log;
			
			if (LOG_FILE)
				Log.v(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void debug(String log)
	{
		if (ENABLE_LOG && DEBUG_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.d(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void info(String log)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.i(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void warn(String log)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.w(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void error(String log)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.e(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void error(Throwable t)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + Log.getStackTraceString(t);
			Log.e(TAG, val);
			postToHandler(val);
		}
	}
	

	public static void error(Throwable t, String log)
	{
		if (ENABLE_LOG) {
			// Puts the message first and the stack trace on the next line.
			String val = callerPrefix() + String.format("%1$s\n%2$s", log, Log.getStackTraceString(t));
			if (LOG_FILE)
				Log.e(TAG, val);
			
			postToHandler(val);
		}
	}

	// Short names for debug and error. Each repeats the body instead of calling the long form, so
	// the caller stays at the stack index that callerPrefix reads.
	public static void d(String log)
	{
		if (ENABLE_LOG && DEBUG_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.d(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void e(String log)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + log;
			if (LOG_FILE)
				Log.e(TAG, val);
			
			postToHandler(val);
		}
	}
	
	public static void e(Throwable t)
	{
		if (ENABLE_LOG) {
			String val = callerPrefix() + Log.getStackTraceString(t);
			Log.e(TAG, val);
			postToHandler(val);
		}
	}
}
