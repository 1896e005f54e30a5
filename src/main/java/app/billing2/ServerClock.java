package app.billing2;

import android.util.Log;

import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.EventData;

import org.json.JSONObject;

import ads.util.XorCodec;

public class ServerClock implements EventListener {
    private static ServerClock instance;
    private long baseTime;
    // Local time minus server time
    private long offset = 0;

    public void init() {
        setBaseTime(System.currentTimeMillis());
        EventBus.getInstance().register(this, EventType.SYNC_EVENT);
    }

    public static ServerClock getInstance() {
        if(instance == null){
            instance = new ServerClock();
        }
        return instance;
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    private void handleSync(String data) {
        try {
            Log.v(XorCodec.xorToString(new byte[]{}, ""), XorCodec.xorToString(new byte[]{}, ""));
            JSONObject object = new JSONObject(data);
            if(object.has(XorCodec.xorToString(new byte[]{}, ""))) {
                long time = object.getLong(XorCodec.xorToString(new byte[]{}, ""));
                if (time > 0) {
                    setBaseTime(time);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setBaseTime(long time){
        baseTime = time;
        offset = currentTime() - baseTime;
    }

    public long getServerTime(){
        return currentTime() - offset;
    }

    @Override
    public void onEvent(EventType type, Object data) {
        switch (type) {
            case SYNC_EVENT:
                handleSync(((EventData) data).payload);
                break;
            default:
                break;
        }
    }
}
