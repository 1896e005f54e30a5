// Stand-in for the LayaAir engine's Java-to-script answer bridge: there is no script engine here, so each
// answer is logged (tag "ExportJavaFunction") and kept in the order it came ({callback context, method, value}).
package layaair.game.browser;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ExportJavaFunction {
    public static final List<Object[]> answers = new ArrayList<>();

    public static void CallBackToJS(Object callbackContext, String method, Object value) {
        answers.add(new Object[]{callbackContext, method, value});
        Log.i("ExportJavaFunction", "answer " + method + " = " + value + " to " + callbackContext);
    }
}
