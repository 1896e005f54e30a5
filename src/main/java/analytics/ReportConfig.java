/*
 * Holds the report endpoint path constants and one process-wide stored value that callers set,
 * read, and compare with defaultValue.
 */
package analytics;

import android.text.TextUtils;

import ads.util.XorCodec;

public class ReportConfig
{
	// 消息接口
	public static final String REPORT_EVENTS_PATH = XorCodec.xorToString( new byte[]{}, "" );
	// 取消息ID
	public static final String MSGID_PATH = XorCodec.xorToString( new byte[]{}, "" );
	// 取用户消息ID
	public static final String USER_MSGID_PATH = XorCodec.xorToString( new byte[]{}, "" );
	// 用户数据接口
	public static final String USER_REPORT_PATH = XorCodec.xorToString( new byte[]{}, "" );
	
	public static String defaultValue = XorCodec.xorToString( new byte[]{}, "" );
	
	// 空值
	public static final String EMPTY_VALUE = XorCodec.xorToString( new byte[]{}, "" );
	public static final int MODE_DEFAULT = 1;
	
	/**
	 * isDefaultValue compares this with defaultValue through TextUtils.equals, so two null values
	 * also count as equal; setStoredValue replaces it for every caller at once.
	 */
	private static String storedValue = "";
	
	public static boolean isDefaultValue()
	{
		return TextUtils.equals( storedValue, defaultValue );
	}
	
	public static void setStoredValue( String value )
	{
		storedValue = value;
	}
	
	
	public static String getStoredValue()
	{
		return storedValue;
	}
	
}
