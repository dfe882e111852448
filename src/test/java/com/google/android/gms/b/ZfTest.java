package com.google.android.gms.b;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;

public class ZfTest {
  @Test
  public void logHandsSerialisedEventToClient() throws Exception {
    // The client may be called on another thread, so the request comes back through an atomic
    // reference and a latch.
    final AtomicReference<u> received = new AtomicReference<>();
    final CountDownLatch done = new CountDownLatch(1);
    q client = new q() {
      @Override
      public void a(u request) {
        super.a(request);
        received.set(request);
        done.countDown();
      }
    };
    LogEventParcelable event = new LogEventParcelable();
    event.j = () -> new byte[] {7, 8};

    u returned = new zf(() -> 0L, 1000L, new zm()).a(client, event);

    assertTrue(done.await(5, TimeUnit.SECONDS));
    // zf must return the very request the client received, and that request must hold the logged
    // event.
    assertSame(returned, received.get());
    assertSame(event, ((zo) returned).event);
    // The two bytes from j must end up inside c, at indexes 4 and 5 of ten.
    assertArrayEquals(new byte[] {0, 0, 0, 2, 7, 8, 0, 0, 0, 0}, event.c);
  }
}
