package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class zf
  implements com.google.android.gms.clearcut.h
{
  private static final long d = TimeUnit.MILLISECONDS.convert(2L, TimeUnit.MINUTES);
  private static final Object a = new Object();
  static final zq c = new zq();
  private static ScheduledExecutorService b;
  private final zl f;
  private final long i;
  final com.google.android.gms.common.util.c e;
  final Object g = new Object();
  private long h = 0L;
  private ScheduledFuture j = null;
  com.google.android.gms.common.api.q k = null;
  private final Runnable l = new zg(this);

  public zf()
  {
    this(new com.google.android.gms.common.util.e(), d, new zm());
  }

  public zf(com.google.android.gms.common.util.c clock, long disconnectDelayMs, zl sinkFactory)
  {
    this.e = clock;
    this.i = disconnectDelayMs;
    this.f = sinkFactory;
  }

  private com.google.android.gms.common.api.u a(com.google.android.gms.common.api.q client, zn request) {
    b().execute(new zj(this, client, request));
    return request;
  }

  static long access$2800(zf logger) {
    return 0L;
  }

  private zo b(com.google.android.gms.common.api.q client, LogEventParcelable event) {
    c.a();
    zo request = new zo(event, client);
    request.a(new zk(this));
    return request;
  }

  private ScheduledExecutorService b()
  {
    synchronized (a) {
      if (b == null)
        b = Executors.newSingleThreadScheduledExecutor(new zh(this));
    }
    return b;
  }

  static void b(LogEventParcelable event) {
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
    return a(client, b(client, event));
  }
}
