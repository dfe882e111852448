package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class zf
  implements com.google.android.gms.clearcut.h
{
  /**
   * 2 minutes converted to milliseconds, i.e. 120000.
   */
  private static final long DEFAULT_DISCONNECT_DELAY_MS = TimeUnit.MILLISECONDS.convert(2L, TimeUnit.MINUTES);
  private static final Object EXECUTOR_LOCK = new Object();
  static final zq c = new zq();
  private static ScheduledExecutorService executor;
  private final zl sinkFactory;
  private final long disconnectDelayMs;
  final com.google.android.gms.common.util.c clock;
  final Object clientLock = new Object();
  long disconnectTimeMs = 0L;
  private ScheduledFuture disconnectFuture = null;
  com.google.android.gms.common.api.q managedClient = null;
  private final Runnable disconnectRunnable = new zg(this);

  public zf()
  {
    this(new com.google.android.gms.common.util.e(), DEFAULT_DISCONNECT_DELAY_MS, new zm());
  }

  public zf(com.google.android.gms.common.util.c clock, long disconnectDelayMs, zl sinkFactory)
  {
    this.clock = clock;
    this.disconnectDelayMs = disconnectDelayMs;
    this.sinkFactory = sinkFactory;
  }

  /**
   * Runs the request on the shared executor and returns it at once, so the result the caller gets
   * is not finished yet.
   */
  private com.google.android.gms.common.api.u execute(com.google.android.gms.common.api.q client, zn request) {
    executor().execute(new zj(this, client, request));
    return request;
  }

  private zo logRequest(com.google.android.gms.common.api.q client, LogEventParcelable event) {
    c.a();
    zo request = new zo(event, client);
    request.a(new zk(this));
    return request;
  }

  private ScheduledExecutorService executor()
  {
    // One executor is shared by every instance. It is created lazily under a static lock so that
    // concurrent first calls create only one.
    synchronized (EXECUTOR_LOCK) {
      if (executor == null)
        executor = Executors.newSingleThreadScheduledExecutor(new zh(this));
    }
    return executor;
  }

  static void serialise(LogEventParcelable event) {
    // Fields that already hold bytes are kept, and only empty ones are filled. event.c must be
    // encoded last, after both fills.
    if ((event.j != null) && (event.i_2.k.length == 0)) {
      event.i_2.k = event.j.a();
    }
    if ((event.k != null) && (event.i_2.r.length == 0)) {
      event.i_2.r = event.k.a();
    }
    event.c = ay.a(event.i_2);
  }

  @Override
  public com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client, LogEventParcelable event) {
    return execute(client, logRequest(client, event));
  }
}
