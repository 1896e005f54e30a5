/*
 * Buffers analytics events in memory and uploads them in batches from a dedicated background
 * thread. sendEvent appends to pendingEvents and, every tenth event or on request, posts message
 * 1; a 60-second timer and lifecycle callbacks also post it. The background handler runs
 * sendPendingEvents, which first makes a one-time check request to learn the server's last message
 * id. After that it drains the queue, numbers events upward from lastMsgId, and posts them as
 * JSON. Failed batches go back to the head of the queue, and events the server reports with status
 * -1 are requeued once.
 */
package analytics;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ads.util.XorCodec;
import app.config2.PrefsStore;
import com.appsflyer.LogUtil;
import stats.CacheStore;
import net.HttpClient;
import payload.JsonEntry;

/**
 * 埋点事件队列，负责事件缓存、批量发送、重试和重发。
 */
public class ReportQueue implements ActivityListener
{
	/**
	 * Set in the static initializer below and used as the log tag throughout the class.
	 */
	private static String TAG = "";
	
	/** 待发送事件列表 */
	private final List<ReportEvent> pendingEvents = new LinkedList<>();
	/** 事件发送开关 */
	private boolean enabled = true;
	/** 已发送事件映射，用于失败重试 */
	private final Map<String, List<ReportEvent>> eventsByKey = new HashMap<>();
	/** 待发送事件计数 */
	private int pendingCount = 0;
	/** 线程同步锁 */
	private final Object lock = new Object();
	/** 是否已初始化 */
	private boolean initialized = false;
	
	/** 定时刷新任务 */
	private final Runnable flushRunnable = new Runnable()
	{
		// Each run flushes and then re-posts itself, so once scheduled the flush repeats every 60
		// seconds until cancelFlush removes it.
		@Override
		public void run()
		{
			flush();
			scheduleFlushDelayed();
		}
	};
	
	private boolean debuggable = false;
	/** 上次发送时间戳 */
	long lastSentTime = 0;
	/** 重试次数 */
	int retryAttempts = 0;
	
	/**
	 * Batch request id, seeded with the current time. sendBatch raises it by one per batch, or up
	 * to the clock when the clock is ahead, so it keeps rising even if the clock moves back.
	 */
	private long id = System.currentTimeMillis();
	/** 最后一条消息ID */
	private long lastMsgId = 0;
	/** 上下文 */
	private final Context mContext;
	/** 后台线程 */
	private HandlerThread handlerThread;
	/** 后台处理器 */
	private Handler handler;
	
	static
	{
		TAG = XorCodec.xorToString( new byte[]{}, "" );
	}
	
	/**
	 * The handler thread is created before anything can call flush, because flush posts to that
	 * handler. When credentials exist, initialize runs here on the calling thread and makes a
	 * blocking HTTP GET.
	 */
	ReportQueue()
	{
		mContext = ContextHolder.getContext();
		debuggable = AppInfo.isDebuggable( mContext );
		initHandler();
		scheduleFlushDelayed();
		// 初始化发送
		long uid = UidStore.getUidLong();
		String uidToken = UidStore.getUidToken();
		// Initialization at construction needs a non-negative uid and a non-empty token.
		if ( uid >= 0 && !TextUtils.isEmpty( uidToken ) )
		{
			initialize();
		}
	}
	
	/**
	 * 发送事件到队列
	 *
	 * @param eventName 事件名称
	 * @param payload   事件参数
	 */
	@Override
	public void sendEvent( String eventName, JsonEntry payload, boolean sendImmediately )
	{
		// pendingEvents serves as its own monitor for additions and removals; the background
		// thread takes the same lock while draining it.
		synchronized ( pendingEvents )
		{
			pendingCount++;
			pendingEvents.add( new ReportEvent( eventName, payload ) );
		}
		LogUtil.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + eventName );
		// 当累计10个事件或强制发送时立即发送
		if ( pendingCount < 10 && !sendImmediately )
		{
		}
		else
		{
			pendingCount = 0;
			flush();
		}
	}
	
	/**
	 * 用异步方式向后台线程发送消息
	 */
	public void postMessage( int msg )
	{
		// Removing before sending collapses repeated requests: however many flushes arrive before
		// the thread runs, message 1 is queued at most once.
		handler.removeMessages( msg );
		handler.sendEmptyMessage( msg );
	}
	
	
	public void flush()
	{
		postMessage( 1 );
	}
	
	/**
	 * 1分钟后再次定时刷新
	 */
	private void scheduleFlushDelayed()
	{
		// Removing before posting keeps a single pending timer. Any exception, such as one from a
		// null handler, is ignored, so the timer simply does not start.
		try
		{
			ContextHolder.getHandler().removeCallbacks( flushRunnable );
		}
		catch ( Exception ex )
		{
		}
		try
		{
			ContextHolder.getHandler().postDelayed( flushRunnable, 60000L );
		}
		catch ( Exception ex )
		{
		}
	}
	
	/**
	 * 取消定时刷新
	 */
	private void cancelFlush()
	{
		try
		{
			ContextHolder.getHandler().removeCallbacks( flushRunnable );
		}
		catch ( Exception ex )
		{
		}
	}
	
	private void initHandler()
	{
		// Uploads run on this HandlerThread's looper, so the blocking HTTP post in sendBatch stays
		// off the caller's thread.
		handlerThread = new HandlerThread( XorCodec.xorToString( new byte[]{}, "" ) );
		handlerThread.start();
		handler = new Handler( handlerThread.getLooper() )
		{
			@Override
			public void handleMessage( Message msg )
			{
				super.handleMessage( msg );
				// Message 1 is the code that flush posts through postMessage.
				if ( msg.what == 1 )
				{
					sendPendingEvents();
				}
			}
		};
	}
	
	/**
	 * 检查网络和参数，批量发送队列中的事件
	 */
	private void sendPendingEvents()
	{
		// Both guards return without touching the queue, so events stay buffered until a later
		// flush finds a network and a positive uid with a token.
		if ( !DeviceInfo.isNetworkConnected( mContext ) )
		{
			LogUtil.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) );
			return;
		}
		else if ( TextUtils.isEmpty( UidStore.getUidToken() ) || UidStore.getUidLong() <= 0 )
		{
			LogUtil.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) );
			return;
		}
		// The first qualifying flush only initializes. On success, initialize calls flush itself,
		// which posts another message that does the actual send.
		if ( !initialized )
		{
			initialize();
			return;
		}
		List<ReportEvent> batch = null;
		// lock serializes whole send cycles, including the network call. pendingEvents is locked
		// only briefly, so sendEvent can keep adding events while a batch is in flight.
		synchronized ( lock )
		{
			if ( enabled )
			{
				String qId = "" + id;
				synchronized ( this.pendingEvents )
				{
					// 如果待发送事件为空，直接返回
					if ( this.pendingEvents.size() == 0 )
					{
						return;
					}
					else
					{
						// 提取所有待发送事件到临时队列
						batch = new LinkedList<ReportEvent>();
						qId = "" + id;
						// Moves every pending event, in order, into the batch and leaves
						// pendingEvents empty for new arrivals.
						Iterator<ReportEvent> iter = this.pendingEvents.iterator();
						while ( iter.hasNext() )
						{
							// 移动事件从待队列到正在发送队列
							ReportEvent ev = iter.next();
							batch.add( ev );
							iter.remove();
						}
					}
				}
				if ( batch != null && !batch.isEmpty() )
				{
					// The copy holds the same event objects. On failure they are put back at the
					// head of pendingEvents, ahead of anything added meanwhile, so the original
					// order is kept.
					List<ReportEvent> backup = new LinkedList<>( batch );
					// 批量发送
					boolean sent = sendBatch( batch );
					if ( !sent )
					{
						// 发送失败，重置eventId和重试次数
						for ( ReportEvent ev : backup )
						{
							// Clearing the ids makes the next sendBatch assign fresh ids above
							// lastMsgId, and the attempt count restarts from zero.
							ev.setEventId( 0L );
							ev.setRetryCount( 0 );
						}
						synchronized ( this.pendingEvents )
						{
							// 将待发送事件放回队列
							this.pendingEvents.addAll( 0, backup );
						}
						batch.clear();
					}
				}
			}
			else
			{
				Log.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) );
				return;
			}
		}
	}
	
	/**
	 * 批量发送事件列表
	 *
	 * @param batch 正在发送的事件批次
	 * @return 是否成功发送
	 */
	private boolean sendBatch( List<ReportEvent> batch )
	{
		JSONObject payload = null;
		long uid = UidStore.getUidLong();
		String versionName = AppInfo.getVersionName( ContextHolder.getContext() );
		int versionCode = AppInfo.getVersionCode( ContextHolder.getContext() );
		int sequence = SettingsStore.getSequence();
		JSONArray reportArray = new JSONArray();
		JSONObject reportJson = new JSONObject();
		try
		{
			long lastId = 0;
			Iterator<ReportEvent> iter = batch.iterator();
			// Ids continue from lastMsgId. With lastMsgId 40 and three unnumbered events, the
			// events get 41, 42 and 43, and lastId ends as 43. Events that already hold an id keep
			// it.
			long lastMsgId = getLastMsgId();
			lastId = lastMsgId;
			while ( iter.hasNext() )
			{
				ReportEvent evt = iter.next();
				// Each attempt increments the count. handleResponse resends only events whose
				// count is exactly 1, meaning events on their first attempt.
				evt.setRetryCount( evt.getRetryCount() + 1 );
				// 设置eventId
				if ( evt.getEventId() == 0 )
				{
					lastMsgId = lastMsgId + 1;
					// The field advances as ids are handed out, so a concurrent initialize or a
					// later batch never reuses them.
					updateLastMsgId( lastMsgId );
					evt.setEventId( lastMsgId );
				}
				lastId = evt.getEventId();
				payload = new JSONObject();
				payload.put( XorCodec.xorToString( new byte[]{}, "" ), evt.getEventId() );
				payload.put( XorCodec.xorToString( new byte[]{}, "" ), evt.getSequence() );
				payload.put( XorCodec.xorToString( new byte[]{}, "" ), evt.getEventName() );
				payload.put( XorCodec.xorToString( new byte[]{}, "" ), evt.getPayload().toJSONObject() );
				reportArray.put( payload );
			}
			// The top-level fields carry the uid, the token, the last event id, the current
			// sequence, and the version name and code. The event array is added as a serialized
			// string, not as a nested array.
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), uid );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), UidStore.getUidToken() );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), lastId );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), sequence );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), versionName );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), versionCode );
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), reportArray.toString() );
			id += 1;
			long now = System.currentTimeMillis();
			// For example, id 1000 with the clock at 5000 becomes 5000, and id 5000 with the clock
			// at 4990 becomes 5001.
			if ( id < now )
			{
				id = now;
			}
			reportJson.put( XorCodec.xorToString( new byte[]{}, "" ), id );
			Log.d( TAG, XorCodec.xorToString( new byte[]{}, "" ) + lastId + XorCodec.xorToString( new byte[]{}, "" ) + id );
			String jsonString = reportJson.toString();
			if ( LogUtil.isVerbose() )
			{
				LogUtil.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + jsonString );
			}
			// No extra query is passed, so the URL is the configured base with the report path
			// appended.
			String reportUrl = buildReportUrl( "" );
			String responseString = HttpClient.post( reportUrl, jsonString );
			if ( LogUtil.isVerbose() )
			{
				LogUtil.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + responseString );
			}
			try
			{
				JSONObject result = null;
				boolean success = false;
				// A null result from HttpClient.post records a note containing the URL in
				// CacheStore and returns false, so sendPendingEvents requeues the batch.
				if ( responseString == null )
				{
					try
					{
						CacheStore.save( ContextHolder.getContext(), XorCodec.xorToString( new byte[]{}, "" ) + reportUrl );
					}
					catch ( Exception e )
					{
						e.printStackTrace();
					}
					return false;
				}
				else
				{
					result = new JSONObject( responseString );
					// Only a result code of 0 counts as success. Any other code, a malformed body,
					// or a missing field returns false and leads to a requeue.
					long res = result.getLong( XorCodec.xorToString( new byte[]{}, "" ) );
					if ( res == 0 )
					{
						// The nested result object and the sent batch go to handleResponse, which
						// may requeue some events.
						success = true;
						// 处理响应，必要时重发
						handleResponse( result.getJSONObject( XorCodec.xorToString( new byte[]{}, "" ) ), batch );
					}
					else
					{
						return false;
					}
				}
				return success;
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
			return false;
		}
		catch ( JSONException ex )
		{
			ex.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 解析响应，更新上一条消息ID并检查需要重发的事件
	 *
	 * @param response 服务器响应
	 * @param batch    正在发送的事件批次
	 */
	private void handleResponse( JSONObject response, List<ReportEvent> batch )
	{
		try
		{
			// getJSONArray throws when the field is absent. The catch absorbs it, so lastMsgId is
			// not updated and nothing is requeued.
			long lastId = response.getLong( XorCodec.xorToString( new byte[]{}, "" ) );
			String code = response.getString( XorCodec.xorToString( new byte[]{}, "" ) );
			JSONArray expired = response.getJSONArray( XorCodec.xorToString( new byte[]{}, "" ) );
			// 需要重发的事件列表
			List<ReportEvent> toSend = new LinkedList<ReportEvent>();
			// 检查消息状态, 用于重发处理
			if ( expired != null && expired.length() > 0 && batch != null && batch.size() > 0 )
			{
				for ( int j = 0; j < expired.length(); j++ )
				{
					JSONObject obj = expired.getJSONObject( j );
					long recvId = obj.getLong( XorCodec.xorToString( new byte[]{}, "" ) );
					int status = obj.getInt( XorCodec.xorToString( new byte[]{}, "" ) );
					// Only entries with status -1 are considered, and each is matched against the
					// batch by event id.
					if ( status == -1 )
					{
						Log.d( TAG, XorCodec.xorToString( new byte[]{}, "" ) + recvId );
						Iterator<ReportEvent> it = batch.iterator();
						while ( it.hasNext() )
						{
							ReportEvent ev = it.next();
							long msgId = ev.getEventId();
							// 只重发第一次发送的事件
							if ( msgId == recvId )
							{
								Log.d( TAG, XorCodec.xorToString( new byte[]{}, "" ) + recvId + XorCodec.xorToString( new byte[]{}, "" ) + ev.getRetryCount() );
								// An event on its first attempt is reset and queued for resending.
								// An event whose count is above 1 is left out and is not sent
								// again.
								if ( ev.getRetryCount() == 1 )
								{
									ev.setEventId( 0 );
									ev.setRetryCount( 0 );
									toSend.add( ev );
								}
								else
								{
									continue;
								}
							}
						}
					}
				}
			}
			// 这里再更新lastMsgId
			updateLastMsgId( lastId );
			// The server's last id was applied first, and updateLastMsgId only moves forward, so
			// requeued events later get ids above both the local and the server values.
			if ( !toSend.isEmpty() )
			{
				synchronized ( this.pendingEvents )
				{
					// Inserted at the head so that resent events go out before newer ones.
					this.pendingEvents.addAll( 0, toSend );
				}
			}
		}
		catch ( Exception ex )
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Removes from the list every event with an assigned id at or below lastId and keeps events
	 * with id 0. For example, lastId 42 removes ids 40 and 42 and keeps 43.
	 */
	private void removeExpired( List<ReportEvent> batch, int lastId )
	{
		Iterator<ReportEvent> it = batch.iterator();
		while ( it.hasNext() )
		{
			ReportEvent ev = it.next();
			long msgId = ev.getEventId();
			if ( msgId != 0 && lastId >= msgId )
			{
				Log.d( TAG, XorCodec.xorToString( new byte[]{}, "" ) + ev.getEventId() );
				it.remove();
			}
		}
	}
	
	/**
	 * Applies removeExpired to each list and drops map entries whose list becomes empty; a null
	 * map is ignored.
	 */
	private void removeExpiredFromMap( Map<Long, List<ReportEvent>> batchMap, int lastId )
	{
		if ( batchMap == null )
		{
			return;
		}
		Iterator it = batchMap.entrySet().iterator();
		while ( it.hasNext() )
		{
			Map.Entry<Long, List<ReportEvent>> entry = (Map.Entry<Long, List<ReportEvent>>)it.next();
			List<ReportEvent> batch = entry.getValue();
			removeExpired( batch, lastId );
			if ( batch.isEmpty() )
			{
				it.remove();
			}
		}
	}
	
	@Override
	public void onFlushRequested()
	{
		// Clears the retryAttempts counter, then posts a flush.
		retryAttempts = 0;
		flush();
	}
	
	@Override
	public void onLogin()
	{
		flush();
	}
	
	/** 用配置的基础地址拼接接口路径和查询参数 */
	private String buildUrl( String path, String query )
	{
		// If anything below throws, the method returns this initial value instead of a built URL.
		String url = "";
		try
		{
			// The base URL is read from PrefsStore on every call, so a changed preference applies
			// to the next request.
			String urlTemplate = PrefsStore.readString( ContextHolder.getContext(), XorCodec.xorToString( new byte[]{}, "" ), "" );
			if ( LogUtil.isVerbose() )
			{
				Log.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + urlTemplate );
			}
			Uri uri = Uri.parse( urlTemplate );
			String scheme = uri.getScheme();
			String host = uri.getHost();
			String curPath = uri.getPath();
			String curQuery = uri.getQuery();
			if ( !TextUtils.isEmpty( query ) )
			{
				// An existing base query is joined with the new query; otherwise the new query
				// replaces it.
				if ( !TextUtils.isEmpty( curQuery ) && !TextUtils.equals( curQuery, XorCodec.xorToString( new byte[]{}, "" ) ) )
				{
					curQuery = curQuery + XorCodec.xorToString( new byte[]{}, "" ) + query;
				}
				else
				{
					curQuery = query;
				}
			}
			if ( LogUtil.isVerbose() )
			{
				Log.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + scheme + XorCodec.xorToString( new byte[]{}, "" ) + host + XorCodec.xorToString( new byte[]{}, "" ) + curPath + XorCodec.xorToString( new byte[]{}, "" ) + curQuery );
			}
			// A trailing slash is dropped from the base path before the endpoint path is appended;
			// for example, /api/ becomes /api.
			if ( !TextUtils.isEmpty( curPath ) && curPath.length() > 0 && curPath.charAt( curPath.length() - 1 ) == '/' )
			{
				curPath = curPath.substring( 0, curPath.length() - 1 );
			}
			// Only the scheme, host, path and query of the base URL are rebuilt, so any port, user
			// info or fragment in it is not carried over.
			url = scheme + XorCodec.xorToString( new byte[]{}, "" ) + host + curPath + path + ( TextUtils.isEmpty( curQuery ) ? ( "" ) : ( XorCodec.xorToString( new byte[]{}, "" ) + curQuery ) );
			if ( LogUtil.isVerbose() )
			{
				Log.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + path + XorCodec.xorToString( new byte[]{}, "" ) + url );
			}
		}
		catch ( Exception ex )
		{
		}
		return url;
	}
	
	private String buildCheckUrl( String query )
	{
		return buildUrl( XorCodec.xorToString( new byte[]{}, "" ), query );
	}
	
	private String buildReportUrl( String query )
	{
		return buildUrl( XorCodec.xorToString( new byte[]{}, "" ), query );
	}
	
	/**
	 * Makes a blocking GET to the check endpoint, with the uid, token and current time in the
	 * query. On result code 0 it adopts the server's message id as lastMsgId, marks the queue
	 * initialized and flushes. Other outcomes record a note in CacheStore and leave initialized
	 * false, so the next flush calls initialize again.
	 */
	private void initialize()
	{
		if ( initialized )
		{
			return;
		}
		else
		{
			try
			{
				StringBuilder path = new StringBuilder();
				String uidParam = XorCodec.xorToString( new byte[]{}, "" );
				String tokenParam = XorCodec.xorToString( new byte[]{}, "" );
				path.append( uidParam + UidStore.getUidLong() + tokenParam + UidStore.getUidToken() + XorCodec.xorToString( new byte[]{}, "" ) + System.currentTimeMillis() );
				String url = buildCheckUrl( path.toString() );
				String responseString = HttpClient.get( url );
				if ( responseString != null )
				{
					JSONObject result = new JSONObject( responseString );
					long res = result.getLong( XorCodec.xorToString( new byte[]{}, "" ) );
					if ( res == 0 )
					{
						result = result.getJSONObject( XorCodec.xorToString( new byte[]{}, "" ) );
						long msgId = result.getLong( XorCodec.xorToString( new byte[]{}, "" ) );
						updateLastMsgId( msgId );
						initialized = true;
						flush();
						Log.v( TAG, XorCodec.xorToString( new byte[]{}, "" ) + msgId );
					}
					else
					{
						try
						{
							CacheStore.save( ContextHolder.getContext(), XorCodec.xorToString( new byte[]{}, "" ) + res );
						}
						catch ( Exception ex )
						{
							ex.printStackTrace();
						}
					}
				}
				else
				{
					try
					{
						CacheStore.save( ContextHolder.getContext(), XorCodec.xorToString( new byte[]{}, "" ) + url );
					}
					catch ( Exception ex )
					{
						ex.printStackTrace();
					}
				}
			}
			catch ( Exception ex )
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Keeps lastMsgId from decreasing: equal or smaller values, such as a server id below locally
	 * assigned ones, are only logged. For example, current 45 and incoming 43 keeps 45.
	 */
	private void updateLastMsgId( long newMsgId )
	{
		if ( lastMsgId < newMsgId )
		{
			lastMsgId = newMsgId;
		}
		else
		{
			Log.d( TAG, XorCodec.xorToString( new byte[]{}, "" ) );
		}
	}
	
	private long getLastMsgId()
	{
		return lastMsgId;
	}
	
	/**
	 * Resume does not flush; flushes come from pause, login, enabling, explicit requests and the
	 * timer.
	 */
	@Override
	public void onResume()
	{
	}
	
	@Override
	public void setEnabled( boolean enabled )
	{
		// Disabling only stops sendPendingEvents from draining, and sendEvent keeps queuing;
		// re-enabling flushes what has built up.
		this.enabled = enabled;
		if ( this.enabled )
		{
			flush();
		}
	}
	
	@Override
	public void onSessionStart()
	{
		// Restarts the 60-second timer from now, replacing any pending one.
		this.scheduleFlushDelayed();
	}
	
	@Override
	public void onPause()
	{
		// Moving to the background flushes pending events.
		flush();
	}
}
