/*
 * Listens for hardware key broadcasts and forwards those for one key code to a `StatusListener`. A
 * static table, built once when the class loads, maps each supported `KeyCode` to the broadcast
 * action used on the current product model. `create` looks up that action and builds an instance
 * whose `IntentFilter` carries it at the given priority. `register` attaches the receiver on the
 * given Handler, adding a second legacy filter on ST908, and `unregister` detaches it. The
 * receiver acts only on intents whose keyCode extra equals the configured code, and aborts an
 * ordered broadcast when the listener returns true.
 */
package com.ralvivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.ralvivan.support.util.DebugLogger;

import java.nio.channels.IllegalSelectorException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class HardKeyListener implements Callbacks {

    private final Context context;
    /**
     * Holds the model-specific action chosen by `create`, with the caller's priority.
     */
    private final IntentFilter filter;

    //仅ST908使用的额外广播过滤器
    final private IntentFilter legacyFilter;

    /**
     * Set by `register` and cleared by `unregister`. Neither method checks it before acting.
     */
    private boolean registered = false;
    private final StatusListener listener;
    private final Handler handler;

    /**
     * Maps a key code to its broadcast action and is unmodifiable after static init. A code
     * missing here makes `create` throw.
     */
    private final static Map<Integer, String> keyActions;

    static {
        final Map<Integer, String> keyActionsMutable = new HashMap<Integer, String>();
        for (KeyCode k : KeyCode.values()) {
            // The model is read from the `ProductSdk` singleton during class initialization, so
            // that singleton must be usable whenever this class first loads.
            final ProductSdk.ProductModel pm = ProductSdk.getInstance().getModel();
            switch (pm) {
                case ST306B:
                case ST307:
                case ST317:
                case ST327:
                case ST907:
                case ST917: {
                    if (k.isSupported()) {
                        keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent");
                    }
                }
                // `continue` skips the shared block below, so on these models every supported key
                // maps to the one generic action.
                continue;
                case ST917Os51WithoutSeiralportExpander:
                case ST917Os51WithSeiralportExpander: {
                    if (k.isSupported()) {
                        switch (k) {
                            // Scan gets nothing here. Because this case ends with `break` rather
                            // than `continue`, the shared block below still maps Scan to the scan
                            // action and re-puts F1 and F2 with the same values.
                            case Scan:
                                break;
                            case F1: {
                                keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.f1");
                            }
                            break;
                            case F2: {
                                keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.f2");
                            }
                            break;
                        }
                    }
                }
                break;
                // Nothing is added here, and `break` reaches the shared block, so supported F1, F2
                // and Scan get their specific actions. The generic action comes from
                // `legacyFilter` in the constructor.
                case ST908: {
                }
                break;
                case ST327A:
                case ST327V2: {
                    if (k.isSupported()) {
                        switch (k) {
                            case Scan:
                                keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.scan");
                                break;
                            case Rfid:
                                keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.rfid");
                                break;
                        }
                    }
                }
                // `continue` means only Scan and Rfid are mapped on these models. F1 and F2 get no
                // entry, so `create` rejects them.
                continue;
                default: {
                    // Thrown inside a static initializer, so an unlisted model makes loading this
                    // class fail with `ExceptionInInitializerError`.
                    throw new IllegalSelectorException();
                }
            }
            if (k.isSupported()) {
                switch (k) {
                    case F1: {
                        keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.f1");
                    }
                    break;
                    case F2: {
                        keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.f2");
                    }
                    break;
                    case Scan: {
                        keyActionsMutable.put(k.getCode(), "com.ralvivan.intent.action.broadcast.keyevent.scan");
                    }
                    break;
                }
            }
        }
        keyActions = Collections.unmodifiableMap(keyActionsMutable);
    }

    public final void register() {
        // A handler whose looper thread has died could never run `onReceive`, so registration is
        // refused. A null handler is allowed, and Android then delivers on the main thread.
        if ((handler != null) && (!handler.getLooper().getThread().isAlive())) {
            throw new IllegalStateException();
        }

        context.registerReceiver(keyReceiver,
                filter,
                null,
                handler);

        if (legacyFilter != null) {
            context.registerReceiver(keyReceiver,
                    legacyFilter,
                    null,
                    handler);
        }

        registered = true;

    }

    public final void unregister() {
        // Both filters share `keyReceiver`, so this one call removes the legacy registration as
        // well.
        context.unregisterReceiver(this.keyReceiver);
        registered = false;
    }


    private final BroadcastReceiver keyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent i) {

            // Missing extras default to 0 or false, so an intent without keyCode is handled only
            // when `native_code` is 0.
            final int keyCode = i.getIntExtra("keyCode", 0);
            final int action = i.getIntExtra("action", 0);
            final int repeatCount = i.getIntExtra("repeatCount", 0);
            final int metaState = i.getIntExtra("metaState", 0);
            final int flags = i.getIntExtra("flags", 0);
            final boolean canceled = i.getBooleanExtra("canceled", false);

            if (DebugLogger.isEnabled())
                DebugLogger.logVerbose("HardKeyListener", "onReceive: Intent:action:" + i.getAction());
            if (DebugLogger.isEnabled())
                DebugLogger.logVerbose("HardKeyListener", "onReceive: action:" + action + ' ' + "keycode:" + keyCode + ' ' + "repeatCount:" + repeatCount + ' ' + "metaState:" + metaState + ' ' + "flags:" + flags + ' ' + "canceled:" + canceled);

            if (native_code == keyCode) {
                // A true return means the listener consumed the key. Only then, and only for an
                // ordered broadcast, are lower-priority receivers cut off.
                if (listener.onStatus(keyCode, action, keyCode, repeatCount, metaState, canceled)) {
                    if (isOrderedBroadcast()) {
                        if (DebugLogger.isEnabled())
                            DebugLogger.logVerbose("HardKeyListener", "abortBroadcast");
                        abortBroadcast();
                    }
                } else {
                    if (DebugLogger.isEnabled())
                        DebugLogger.logVerbose("HardKeyListener", "no abortBroadcast");
                }
            }
        }
    };

    public boolean isRegistered() {
        return this.registered;
    }


    /**
     * Checks only context and keyAction. Listener and handler are stored as given, and the
     * factories are what reject a null listener.
     */
    private HardKeyListener(final Context context, final String keyAction, final int keyCode, final int priority, final StatusListener listener, final Handler handler) {

        if (context == null)
            throw new NullPointerException();

        if (keyAction == null)
            throw new NullPointerException();

        this.context = context;
        this.native_code = keyCode;

        {
            this.filter = new IntentFilter(keyAction);
            // Among receivers of an ordered broadcast, a higher priority gets the intent first and
            // so can abort it before the others.
            this.filter.setPriority(priority);
        }

        if (ProductSdk.getInstance().getModel() == ProductSdk.ProductModel.ST908) {
            legacyFilter = new IntentFilter("com.ralvivan.intent.action.broadcast.keyevent");
        } else {
            legacyFilter = null;
        }

        this.listener = listener;
        this.handler = handler;
    }

    /**
     * The single key code this instance reacts to. Every other code arriving on the same action is
     * ignored.
     */
    private final int native_code;


    /**
     * On ST327A, passing Rfid's code yields a filter on the rfid action, while F1's code throws
     * `IllegalArgumentException` because F1 has no table entry.
     */
    public static HardKeyListener create(Context context, int keyCode, int priority, StatusListener listener, Handler handler) {

        if (context == null) {
            throw new IllegalArgumentException();
        }

        if (listener == null) {
            throw new IllegalArgumentException();
        }

        if (!keyActions.containsKey(keyCode)) {
            throw new IllegalArgumentException();
        }

        return createWithAction(context, keyActions.get(keyCode), keyCode, priority, listener, handler);
    }

    /**
     * Repeats the argument checks, since `create` is not its only possible caller in this class.
     * The handler may be null.
     */
    private static HardKeyListener createWithAction(Context context, String action, int keyCode, int priority, StatusListener listener, Handler handleror) {
        if (context == null)
            throw new IllegalArgumentException();
        if (action == null)
            throw new IllegalArgumentException();
        if (listener == null)
            throw new IllegalArgumentException();
        return new HardKeyListener(context, action, keyCode, priority, listener, handleror);
    }
}
