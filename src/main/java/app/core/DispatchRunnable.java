/*
 * Packs one deferred action and its arguments into a single Runnable that can be posted and run
 * later. Each constructor fixes kind and fills first, second and code. run() reads those fields
 * once and casts them to the types that kind expects, so a mismatched pairing fails with
 * ClassCastException only when it executes. Kinds 5 and 6 have dedicated constructors; the two
 * general constructors take any kind.
 */
package app.core;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.work.impl.foreground.SystemForegroundService;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * Runnable that performs one of several small deferred actions, selected by {@code kind}.
 */
public final class DispatchRunnable implements Runnable {
  /**
   * Selects the branch in run(); any value other than 0 to 7 falls to the default branch.
   */
  public int kind;
  public final Object first;
  public final int code;
  public final Object second;

  public DispatchRunnable(Object first, int code, Object second, int kind)
  {
    super();
    this.kind = kind;
    this.first = first;
    this.code = code;
    this.second = second;
  }

  public DispatchRunnable(Object dispatcher, Intent intent, int code)
  {
    this.kind = 6;
    this.second = dispatcher;
    this.first = intent;
    this.code = code;
  }

  public DispatchRunnable(Object first, Object second, int code, int kind)
  {
    this.kind = kind;
    this.first = first;
    this.second = second;
    this.code = code;
  }

  public DispatchRunnable(InitCallback callback, int code)
  {
    // Wraps one callback into a single-element list; requireNonNull runs before this(...), so a
    // null callback throws with the message before any field is set.
    this((List) Arrays.asList(new InitCallback[] { Objects.requireNonNull(callback, "initCallback cannot be null") }), code, null);
  }

  public DispatchRunnable(int code, ArrayList list)
  {
    // Passes no throwable, so first stays null for kind 5.
    this(list, code, null);
  }

  public DispatchRunnable(List list, int code, Throwable throwable)
  {
    this.kind = 5;
    if (list == null)
      throw new NullPointerException("initCallbacks cannot be null");
    // Copies the list, so later changes to the caller's list do not change who gets notified.
    this.second = new ArrayList<>(list);
    this.code = code;
    this.first = throwable;
  }

  @Override
  public final void run()
  {
    int kind = this.kind;
    int index = 0;
    int code = this.code;
    Object second = this.second;
    Object first = this.first;
    switch (kind)
    {
    case 0:
    {
      // Delivers a synchronously produced activity result to its registered callback.
      androidx.activity.result.a registry = (ResultRegistry) first;
      Object value = ((SyncResult) second).value;
      // The request code is turned into a string key through the registry; with no key, the result
      // is dropped.
      String key = (String) registry.a.get(code);
      if (key != null)
      {
        CallbackEntry entry = (CallbackEntry) registry.e.get(key);
        if (entry != null)
        {
          ResultCallback callback = entry.callback;
          if (callback != null)
          {
            // The callback fires only if the key was still present and gets removed here, so a
            // second delivery for the same key is skipped.
            if (registry.d.remove(key))
              ((androidx.fragment.app.m) callback).a(value);
            return;
          }
        }
        // Without a callback, the key is removed from one collection and the value is stored under
        // it in another.
        registry.g.remove(key);
        registry.f.put(key, value);
      }
      return;
    }
    case 1:
      // Reports a failed IntentSender launch as a cancelled result.
      ((ResultRegistry) first).a(code, 0, new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", (IntentSender.SendIntentException) second));
      return;
    case 2:
      ((DeferredAction) first).getClass();
      throw null;
    case 3:
    {
      // Answers a permission request with the current grant state of each permission.
      String[] permissions = (String[]) second;
      int[] results = new int[permissions.length];
      Context context = (Activity) first;
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();
      int length = permissions.length;
      // For example, two permissions give a two-entry results array, each entry the package
      // manager's grant value for this package.
      for (; index < length; index++)
        results[index] = packageManager.checkPermission(permissions[index], packageName);
      ((PermissionResultCallback) context).onRequestPermissionsResult(code, permissions, results);
      return;
    }
    case 4:
    {
      StateListener listener = (StateListener) ((ListenerHolder) second).listener;
      if (listener != null)
        listener.onStateChanged(code);
      return;
    }
    case 5:
    {
      // Notifies every init callback; code 1 means loading succeeded.
      List callbacks = (List) second;
      int size = callbacks.size();
      // Any code other than 1, such as 0, calls onFailed on every callback; an empty list notifies
      // nobody.
      if (code != 1)
      {
        for (; index < size; index++)
          ((InitCallback) callbacks.get(index)).onFailed();
      }
      else
      {
        for (; index < size; index++)
          ((InitCallback) callbacks.get(index)).onInitialized();
      }
      return;
    }
    case 6:
      ((AlarmDispatcher) second).add(code, (Intent) first);
      return;
    case 7:
      ((SystemForegroundService) first).h.notify(code, (Notification) second);
      return;
    default:
      ((BottomSheetBehavior) first).M((View) second, false, code);
      return;
    }
  }
}
