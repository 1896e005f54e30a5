package app.billing2;

import app.config4.ConfigManager;
import app.event.EventBus;
import app.event.EventListener;
import app.event.EventType;
import app.message.EventData;
import app.response.ConfigResponse.ConfigEntry;

import org.json.JSONObject;

import ads.util.XorCodec;

public class EventRouter implements EventListener {

    private static EventRouter instance;
    public static EventRouter getInstance() {
        if(instance == null) {
            instance = new EventRouter();
        }
        return instance;
    }

    public void init() {
        EventBus.getInstance().register(this, EventType.TASK_EVENT);
    }

    @Override
    public void onEvent(EventType type, Object data) {
        try {
            switch (type) {
                case TASK_EVENT:
                    EventData event = (EventData) data;
                    String name = event.eventName;
                    // Route by event name
                    if (name.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                        dispatchConfig(event.payload);
                    } else if (name.equals(XorCodec.xorToString(new byte[]{}, ""))) {
                        handleTask(event.payload);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void dispatchConfig(String data) {
        try {
            ConfigEntry event = com.appsflyer.GsonHolder.getGson().fromJson(data, ConfigEntry.class);
            ConfigManager.getInstance().handleConfig(event, new JSONObject(data));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void handleTask(String data) {
        TaskManager.getInstance().handleItem(data);
    }
}
