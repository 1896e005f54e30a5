/*
 * Holds one queued analytics event: its name and JSON payload, a message id given on first send, a
 * send-attempt count, and a sequence number taken from SettingsStore when the object is created.
 */
package analytics;

import payload.JsonEntry;

/**
 * 埋点事件实体，包含事件名、参数和发送状态
 */
class ReportEvent
{
	/** 事件名称 */
	private String eventName;
	/** 事件参数 */
	private JsonEntry payload;
	/** 事件消息记录ID */
	private long eventId = 0;
	/** 用于重试次数计算 */
	private int retryCount = 0;
	/** 事件序列号 */
	private int sequence = SettingsStore.getSequence();
	
	ReportEvent( String eventName, JsonEntry payload )
	{
		this.eventName = eventName;
		this.payload = payload;
	}
	
	long getEventId()
	{
		return eventId;
	}
	
	/**
	 * Zero means no id is assigned yet. ReportQueue gives the next message id to any event holding
	 * zero and sets it back to zero when the event is to be resent.
	 */
	void setEventId( long eventId )
	{
		this.eventId = eventId;
	}
	
	/** 获取事件序列号 */
	int getSequence()
	{
		return sequence;
	}
	
	/** 获取事件名 */
	String getEventName()
	{
		return eventName;
	}
	
	/** 获取发送重试次数 */
	public int getRetryCount()
	{
		return retryCount;
	}
	
	/** 获取事件参数 */
	JsonEntry getPayload()
	{
		return payload;
	}
	
	/** 置发送重试次数 */
	public void setRetryCount( int retryCount )
	{
		this.retryCount = retryCount;
	}
	
}
