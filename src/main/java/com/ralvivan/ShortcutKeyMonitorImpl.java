/*
 * Provides one shortcut-key monitor per StKeyManager.ShortcutKey, backed by a HardKeyListener that
 * reports raw key status. getMonitor caches instances in a static map. reset builds the
 * HardKeyListener for the key and wires its callback to a ShortcutKeyDispatcher, and startMonitor,
 * stopMonitor and isMonitoring then act on that listener. reset must run before the other three,
 * because monitor stays null until then. The dispatcher turns each key-down or key-up status into
 * a ShortcutKeyEventImpl and passes it to the caller's listener.
 */
package com.ralvivan;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.support.openapi.StKeyManager;

import java.util.HashMap;

public class ShortcutKeyMonitorImpl extends StKeyManager.ShortcutKeyMonitor {

    /**
     * Only getMonitor reads or writes this map, and it does so under the class lock.
     */
    private static final HashMap<StKeyManager.ShortcutKey, StKeyManager.ShortcutKeyMonitor> SHORTCUT_MONITORS = new HashMap<>();
    private final StKeyManager.ShortcutKey shortcutKey;
    /**
     * Null until reset runs; each reset replaces it, and reset refuses while the current one is
     * registered.
     */
    private HardKeyListener monitor;

    protected ShortcutKeyMonitorImpl(StKeyManager.ShortcutKey key) {
        if (key == null)
            throw new IllegalArgumentException();
        shortcutKey = key;
    }

    /**
     * A null key throws IllegalArgumentException before the model is read.
     */
    public static boolean isKeySupported(StKeyManager.ShortcutKey key) {
        if (key == null) throw new IllegalArgumentException();

        boolean isSupported = false;

        // Models in the first group fall through to break and support no key; a model not named in
        // any case throws IllegalStateException.
        switch (ProductSdk.getInstance().getModel()) {
            case ST306B://fall
            case ST307://fall
            case ST317://fall
            case ST327://fall
            case ST907://fall
            case ST917://fall
            case ST327A://fall
            case ST327V2://fall
            case ST917Os51WithSeiralportExpander://fall
                break;
            case ST917Os51WithoutSeiralportExpander:
                switch (key) {
                    case Scan:
                        isSupported = false;
                        break;
                    case F1:
                        isSupported = true;
                        break;
                    case F2:
                        isSupported = true;
                        break;
                    default:
                        isSupported = false;
                        break;
                }
                break;
            case ST908:
                switch (key) {
                    case Scan:
                        isSupported = true;
                        break;
                    case F1:
                        isSupported = true;
                        break;
                    case F2:
                        isSupported = true;
                        break;
                    default:
                        isSupported = false;
                        break;
                }
                break;
            default:
                throw new IllegalStateException();
        }

        return isSupported;
    }

    /**
     * Unlike isKeySupported, this never throws for an unknown model. ST917Os51WithoutSeiralportExpander
     * gets F1 and F2, ST908 gets Scan, F1 and F2, and every other model gets an empty array.
     */
    public static StKeyManager.ShortcutKey[] getSupportedKeys() {
        StKeyManager.ShortcutKey[] supportedKeys;

        switch (ProductSdk.getInstance().getModel()) {
            case ST917Os51WithoutSeiralportExpander:
                supportedKeys = new StKeyManager.ShortcutKey[]{
                        StKeyManager.ShortcutKey.F1,
                        StKeyManager.ShortcutKey.F2
                };
                break;
            case ST908:
                supportedKeys = new StKeyManager.ShortcutKey[]{
                        StKeyManager.ShortcutKey.Scan,
                        StKeyManager.ShortcutKey.F1,
                        StKeyManager.ShortcutKey.F2
                };
                break;
            default:
                supportedKeys = new StKeyManager.ShortcutKey[]{};
                break;
        }
        return supportedKeys;
    }

    /**
     * Maps the key to its hardware code through KeyCode; Rfid has a code here even though neither
     * model list in this class offers it, and any other key throws IllegalArgumentException.
     */
    private static int toKeyCode(StKeyManager.ShortcutKey tar) {
        if (tar == null) throw new IllegalArgumentException();
        int keyCode;
        switch (tar) {
            case Scan:
                keyCode = KeyCode.Scan.getCode();
                break;
            case F1:
                keyCode = KeyCode.F1.getCode();
                break;

            case F2:
                keyCode = KeyCode.F2.getCode();
                break;
            case Rfid:
                keyCode = KeyCode.Rfid.getCode();
                break;

            default:
                throw new IllegalArgumentException();
        }
        return keyCode;
    }

    /**
     * The check and the put run under the class lock, so concurrent callers for the same key get
     * one shared instance.
     */
    public static final synchronized StKeyManager.ShortcutKeyMonitor getMonitor(StKeyManager.ShortcutKey key) {
        if (key == null) throw new IllegalArgumentException();
        if (!SHORTCUT_MONITORS.containsKey(key))
            SHORTCUT_MONITORS.put(key, new ShortcutKeyMonitorImpl(key));
        return SHORTCUT_MONITORS.get(key);
    }

    @Override
    public synchronized boolean isMonitoring() {
        return monitor.isRegistered();
    }

    @Override
    public synchronized boolean startMonitor() {
        monitor.register();
        return true;
    }

    @Override
    public synchronized boolean stopMonitor() {
        monitor.unregister();
        return true;
    }

    @Override
    public synchronized void reset(Context context,
                                   StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener lisenter, Handler handler) {
        // reset throws IllegalStateException while the current listener is registered, so callers
        // must call stopMonitor before reconfiguring.
        if ((monitor != null) && monitor.isRegistered())
            throw new IllegalStateException();
        final ShortcutKeyDispatcher dispatcher = new ShortcutKeyDispatcher(lisenter);
        // Each status that the HardKeyListener reports is forwarded unchanged to the dispatcher,
        // and the callback returns true every time; context and handler go straight to
        // HardKeyListener.create.
        monitor = HardKeyListener.create(context, toKeyCode(shortcutKey), 100, new Callbacks.StatusListener() {

            @Override
            public boolean onStatus(int deviceId, int keyAction, int keyCode,
                                    int repeatCount, int timeInSec, boolean isFnOn) {
                dispatcher.dispatch(deviceId, keyAction, keyCode,
                        repeatCount, timeInSec, isFnOn);
                return true;
            }
        }, handler);
    }

    /**
     * Holds the caller's listener and converts raw key statuses; it must be built with a non-null
     * listener.
     */
    public static class ShortcutKeyDispatcher {
        private final StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener listener;

        ShortcutKeyDispatcher(StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener l) {
            if (l == null) throw new IllegalArgumentException();
            listener = l;
        }

        public final void dispatch(int deviceId, int action, int keyCode,
                                   int repeatCount, int timeInSec, boolean isFnOn) {
            // Action 0 goes to onKeyDown, 1 to onKeyUp, and any other action is dropped; a new
            // event object is made for each call.
            switch (action) {
                // key down
                case 0:
                    listener.onKeyDown(action, keyCode, new ShortcutKeyEventImpl(deviceId,
                            action, keyCode, repeatCount, timeInSec, isFnOn));
                    break;
                // key up
                case 1:
                    listener.onKeyUp(action, keyCode, new ShortcutKeyEventImpl(deviceId,
                            action, keyCode, repeatCount, timeInSec, isFnOn));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Immutable snapshot of one key status: timestamp holds timeInSec and pressed holds isFnOn,
     * exactly as passed in.
     */
    public static final class ShortcutKeyEventImpl extends StKeyManager.ShortcutKeyMonitor.ShortcutKeyEvent {
        private final int device, action, keyCode, repeatCount, timestamp;
        private final boolean pressed;

        ShortcutKeyEventImpl(int deviceId, int keyAction, int keyCode,
                             int repeatCount, int timeInSec, boolean isFnOn) {
            device = deviceId;
            action = keyAction;
            this.keyCode = keyCode;
            this.repeatCount = repeatCount;
            timestamp = timeInSec;
            pressed = isFnOn;
        }
    }


}
