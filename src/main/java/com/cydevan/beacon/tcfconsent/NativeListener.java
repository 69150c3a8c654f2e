/*
 * Forwards consent callbacks from the Listener interface to native code identified by a long
 * handle. Each onX callback wraps its work in a Function0 and passes it to runOnAppThread. That
 * method finds Globals.runOnUiThread by reflection, once and lazily, and invokes it with a
 * Runnable. The Runnable calls a static dispatch helper, which calls the matching native method
 * only when ptr is nonzero. Because ptr is read when the work runs, not when the callback arrives,
 * calling setPtr(0) before queued work runs drops that native call.
 */
package com.cydevan.beacon.tcfconsent;

import com.cydevan.beacon.Globals;

import java.lang.reflect.Method;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.Diagnostics;
import unnamed.ResultFailure;

public final class NativeListener implements Listener {
   /**
    * Resolved on the first getValue and then reused. If the lookup failed it holds null, so every
    * later event only reports a diagnostic and the lookup is not retried.
    */
   private final Lazy<Method> runOnAppThreadMethodDelegate;
   /**
    * Native handle passed to each native call. Zero means there is no native target, and the
    * dispatch helpers then drop the event.
    */
   private long ptr;

   public NativeListener(long ptr) {
      this.ptr = ptr;
      this.runOnAppThreadMethodDelegate = LazyKt.lazy(() -> findRunOnAppThreadMethod());
   }

   // Looks up Globals.runOnUiThread(Runnable); null when the lookup fails.
   private static Method findRunOnAppThreadMethod() {
      Object method;
      try {
         Class[] parameterTypes = new Class[]{Runnable.class};
         method = Globals.class.getMethod("runOnUiThread", parameterTypes);
      } catch (Throwable e) {
         method = new ResultFailure(e);
      }
      // Wrapping the throwable in ResultFailure and then testing for it keeps lookup errors from
      // propagating; the caller sees only null.
      return (Method) (method instanceof ResultFailure ? null : method);
   }

   private final Method getRunOnAppThreadMethod() {
      return this.runOnAppThreadMethodDelegate.getValue();
   }

   /**
    * Runs on whatever thread Globals.runOnUiThread uses. It rereads ptr there, so a handle cleared
    * after the callback but before this runs skips the native call.
    */
   private static Unit dispatchDialogShowing(NativeListener listener) {
      long ptr = listener.ptr;
      if (ptr != 0L) {
         listener.dialogShowing(ptr);
      }
      return Unit.INSTANCE;
   }

   private static Unit dispatchError(NativeListener listener, int categoryId, int codeId, String messageId) {
      long ptr = listener.ptr;
      if (ptr != 0L) {
         listener.error(ptr, categoryId, codeId, messageId);
      }
      return Unit.INSTANCE;
   }

   private static Unit dispatchSuccess(NativeListener listener, int shouldShowPrompt) {
      long ptr = listener.ptr;
      if (ptr != 0L) {
         listener.success(ptr, shouldShowPrompt);
      }
      return Unit.INSTANCE;
   }

   /**
    * When the method was not found, it only reports a diagnostic and the event is lost. Exceptions
    * from the reflective invoke, including InvocationTargetException, are rethrown unchecked to
    * whoever called the onX method.
    */
   private final void runOnAppThread(Function0<Unit> runnable) {
      try {
         Method method = this.getRunOnAppThreadMethod();
         if (method != null) {
            method.invoke(null, (Runnable) () -> invokeFunction(runnable));
         } else {
            Diagnostics.report("runOnAppThread method not found!");
         }
      } catch (Throwable e) {
         throw sneakyThrow(e);
      }
   }

   private static void invokeFunction(Function0<Unit> function) {
      function.invoke();
   }

   public final long getPtr() {
      return this.ptr;
   }

   public final void setPtr(long ptr) {
      this.ptr = ptr;
   }

   /**
    * The native methods take the handle explicitly; the dispatch helpers pass the value they just
    * checked against zero.
    */
   private final native void dialogShowing(long ptr);

   private final native void success(long ptr, int shouldShowPrompt);

   private final native void error(long ptr, int categoryId, int codeId, String messageId);

   @Override
   public void onDialogShowing() {
      this.runOnAppThread(() -> dispatchDialogShowing(this));
   }

   @Override
   public void onSuccess(int shouldShowPrompt) {
      this.runOnAppThread(() -> dispatchSuccess(this, shouldShowPrompt));
   }

   @Override
   public void onError(int categoryId, int codeId, String messageId) {
      this.runOnAppThread(() -> dispatchError(this, categoryId, codeId, messageId));
   }

   // Rethrows any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
