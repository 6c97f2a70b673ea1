/*
 * Exposes monitoring of physical shortcut keys as abstract types. The only permitted
 * implementations are ShortcutKeyMonitorImpl and its event class; the protected constructors throw
 * IllegalAccessError for any other subclass. A caller picks a ShortcutKey and gets its monitor
 * from getInstanceOfShortcutKeyMonitor, which first checks that the key is supported. Key down and
 * up events arrive through a ShortcutKeyListener. Each ShortcutKey maps to a code from KeyCode,
 * and a null code means the key is absent.
 */
package com.ralvivan.support.openapi;

import android.content.Context;
import android.os.Handler;

import com.ralvivan.KeyCode;
import com.ralvivan.ShortcutKeyMonitorImpl;

/**
 * 实体键管理 <br />
 * <p>
 * 推荐使用方式：<br />
 * 首先构建一个 {@link StKeyManager.ShortcutKeyMonitor} 类型的监视器，通过
 * {@link StKeyManager#getInstanceOfShortcutKeyMonitor(StKeyManager.ShortcutKey
 * )} ，构建时必须说明需要监控那些物理按键。通过 {@link ShortcutKeyMonitor#reset(Context,
 * ShortcutKeyMonitor.ShortcutKeyListener , Handler)} 来配置相关参数) ,<b>
 * 然后 {@link ShortcutKeyMonitor#startMonitor()} </b>,此后在需要监听事件时，用自己实现的
 * {@link StKeyManager.ShortcutKeyMonitor.ShortcutKeyListener}来重置监视参数，完成临 时接收需要监听的按键，<b>而后
 * {@link ShortcutKeyMonitor#stopMonitor()} </b> ，相关的按键的按下抬起事件将不会被传递。
 */
public final class StKeyManager {

  private StKeyManager() {

  }

  public static abstract class ShortcutKeyMonitor {

    public static boolean isShortcutKeyAvailable(final ShortcutKey key) {
      return ShortcutKeyMonitorImpl.isKeySupported(key);
    }

    public static ShortcutKey[] getAvailableShortcutKeys() {
      return ShortcutKeyMonitorImpl.getSupportedKeys();
    }

    protected ShortcutKeyMonitor() {
      // The check runs in the superclass constructor, so any subclass that is not
      // ShortcutKeyMonitorImpl fails as soon as it is constructed.
      if (!(this instanceof ShortcutKeyMonitorImpl))
        throw new IllegalAccessError();
    }

    public abstract boolean startMonitor();

    public abstract boolean stopMonitor();

    public abstract boolean isMonitoring();

    public abstract void reset(Context context,
                               ShortcutKeyListener shortcutKeyListener, Handler handler);

    public static abstract class ShortcutKeyListener {

      public abstract void onKeyDown(int action, int keycode,
                                     ShortcutKeyEvent shortcutKeyEvent);

      /**
       * Has an empty default, so a listener only has to implement onKeyDown.
       */
      public void onKeyUp(int action, int keycode,
                          ShortcutKeyEvent shortcutKeyEvent) {
        // 默认不处理 onKeyUp
      }
    }

    public static abstract class ShortcutKeyEvent {

      protected ShortcutKeyEvent() {
        // The same restriction as the monitor: only ShortcutKeyEventImpl can create events.
        if (!(this instanceof ShortcutKeyMonitorImpl.ShortcutKeyEventImpl))
          throw new IllegalAccessError();
      }
    }
  }

  public enum ShortcutKey {
    Scan, Rfid, F1, F2;

    public boolean isExists() {
      // Depends on getKeycode returning null for a missing key.
      return getKeycode() != null;
    }

    /**
     * @return null if not exists.
     */
    public Integer getKeycode() {
      // Each constant reads its code from the KeyCode entry of the same name.
      return (this == Scan ? KeyCode.Scan.getCode()
          : (this == Rfid ? KeyCode.Rfid.getCode()
          : (this == F1 ? KeyCode.F1.getCode()
          : (this == F2 ? KeyCode.F2.getCode()
          : null))));
    }
  }

  public static ShortcutKeyMonitor getInstanceOfShortcutKeyMonitor(
          final ShortcutKey shortcutKeyUtilized) {
    // Unsupported keys are rejected here, before ShortcutKeyMonitorImpl is asked for a monitor.
    if (!ShortcutKeyMonitor.isShortcutKeyAvailable(shortcutKeyUtilized)) {
      throw new IllegalArgumentException(
              "Current shortcut key (" + shortcutKeyUtilized + ") is not available");
    }
    return ShortcutKeyMonitorImpl.getMonitor(shortcutKeyUtilized);
  }
}
