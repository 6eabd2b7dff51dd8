/*
 * Runnable that, on each run, has the WNSW instance for its context send a widget update
 * broadcast.
 */
package app.sync;

import android.content.Context;

import com.ralvavo.wnswfree.WNSW;

import java.util.concurrent.TimeUnit;

public final class RefreshTask implements Runnable {

  private Context context;
  public static final TimeUnit timeUnit = TimeUnit.SECONDS;

  public RefreshTask(Context context) {
    this.context = context;
  }

  @Override public void run() {
    WNSW.getInstance(context).sendWidgetUpdateBroadcast();
  }
}
