/*
 * Forwards ad events into the com.cocos.lib JavaScript runtime. It overrides only logEvent, so
 * every BaseAdListener callback reaches it with an event name and a payload. The script embeds no
 * resolved target name.
 */
package scriptbridge;

import android.util.Log;

import com.cocos.lib.CocosActivity;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import ads.util.XorCodec;
import ads.tracking.ActivityTracker;
import ads.tracking.BaseAdListener;

public class CocosScriptBridge extends BaseAdListener {

    private final String defaultName = XorCodec.decode(new byte[]{}, "");

    /**
     * Returns false when the tracker is disabled or the activity is not a CocosActivity. Otherwise
     * the script is queued with CocosHelper.runOnGameThread and true is returned before it runs.
     */
    @Override
    protected boolean logEvent(String eventName, String eventData) {
        if (!ActivityTracker.getInstance().enabled) {
            Log.e(XorCodec.decode(new byte[]{}, ""), XorCodec.decode(new byte[]{}, ""));
            return false;
        }

        final String script = XorCodec.decode(new byte[]{}, "")+eventName+ XorCodec.decode(new byte[]{}, "") +escapeForScript(eventData) +  XorCodec.decode(new byte[]{}, "");

        if (ActivityTracker.getInstance().getActivity() instanceof CocosActivity){
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString(script);
                }
            });
            return true;
        }
        return false;
    }
}
