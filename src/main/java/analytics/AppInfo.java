/*
 * Static helpers that read facts about the running app and device: the installed APK's zip
 * comment, the OS release, the default locale's language, the version name and code, the package
 * name and the debuggable flag. The version lookups go through getPackageInfo, which asks the
 * PackageManager about the app's own package.
 */
package analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

import ads.util.XorCodec;

class AppInfo
{
	public static String getApkComment( Context context )
	{
		File sourceFile = new File( context.getPackageCodePath() );
		// The method returns this initial value when the API level is below KitKat or when the APK
		// cannot be opened as a zip.
		String comment = XorCodec.xorToString( new byte[]{}, "" );
		try
		{
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT )
			{
				// Opens the installed APK at the package code path as a zip archive so its
				// archive-level comment can be read.
				ZipFile zipFile = new ZipFile( sourceFile );
				comment = zipFile.getComment();
				zipFile.close();
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
		return comment;
	}
	
	public static String getSystemVersion()
	{
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getLanguage()
	{
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}
	
	public static String getVersionName( Context context )
	{
		PackageInfo pi = getPackageInfo( context );
		return pi.versionName;
	}
	
	public static int getVersionCode( Context context )
	{
		int code = 0;
		try
		{
			// From API 28 the long version code is used. The round trip through a String into
			// Integer.parseInt throws for values beyond int range, and the catch then yields 0;
			// for example 5000000000 gives 0.
			if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.P )
			{
				code = Integer.parseInt( String.valueOf( getPackageInfo(
						context ).getLongVersionCode() ) );
			}
			else
			{
				code = Integer.parseInt( String.valueOf( getPackageInfo(
						context ).versionCode ) );
			}
		}
		catch ( Exception ex )
		{
			code = 0;
		}
		return code;
	}
	
	public static String getPackageName( Context context )
	{
		return context.getPackageName();
	}
	
	public static PackageInfo getPackageInfo( Context context )
	{
		PackageInfo pi = null;
		PackageManager pm = context.getPackageManager();
		try
		{
			// Flags 0 request no extra fields. On NameNotFoundException the trace is printed and
			// null is returned.
			pi = pm.getPackageInfo( context.getPackageName(), 0 );
		}
		catch ( PackageManager.NameNotFoundException e )
		{
			e.printStackTrace();
		}
		return pi;
	}
	
	public static boolean isDebuggable( Context context )
	{
		// True when the FLAG_DEBUGGABLE bit is set in the application's flags.
		return ( 0 != ( context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE ) );
	}
}
