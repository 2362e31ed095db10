/*
 * Swaps the object in IBase's static field mBase for one that only records: each overridden
 * callback appends its name to calls, and MQRecharge also keeps its argument. Call install before
 * driving the code and uninstall afterwards, which leaves the field null rather than restoring
 * what it held before.
 */
package com.valnevia.host;

import com.valnevia.sdk.IBase;
import com.valnevia.sdk.MQRecharge;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** An IBase that records the calls it receives, put in place of the singleton. */
class RecordingBase extends IBase {
    /**
     * Callback names in arrival order, e.g. "onWindowFocusChanged true" when focus is gained.
     */
    final List<String> calls = new ArrayList<>();
    /**
     * The last order passed to MQRecharge; null until one arrives.
     */
    MQRecharge recharge;

    static RecordingBase install() throws Exception {
        RecordingBase base = new RecordingBase();
        // The field is static, so the receiver is null; whatever instance it held is dropped.
        singleton().set(null, base);
        return base;
    }

    static void uninstall() throws Exception {
        singleton().set(null, null);
    }

    private static Field singleton() throws Exception {
        Field field = IBase.class.getDeclaredField("mBase");
        field.setAccessible(true);
        return field;
    }

    @Override public void onStart() { calls.add("onStart"); }
    @Override public void onResume() { calls.add("onResume"); }
    @Override public void onPause() { calls.add("onPause"); }
    @Override public void onStop() { calls.add("onStop"); }
    @Override public void onDestroy() { calls.add("onDestroy"); }
    @Override public void onWindowFocusChanged(boolean hasFocus) { calls.add("onWindowFocusChanged " + hasFocus); }
    @Override public void MQForeground() { calls.add("MQForeground"); }
    @Override public void MQBackground() { calls.add("MQBackground"); }
    @Override public void MQLogin() { calls.add("MQLogin"); }
    @Override public void MQRecharge(MQRecharge recharge) { calls.add("MQRecharge"); this.recharge = recharge; }
}
