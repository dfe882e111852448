// Stand-in for Play services' log-event request (obfuscated name b.zo): when executed, serialises its event.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;

class zo extends zn {
  /** The event to log. */
  final LogEventParcelable event;
  /** The listener zf attaches. */
  zk listener;

  zo(LogEventParcelable event, q client) {
    super(client);
    this.event = event;
  }

  void a(zk listener) {
    this.listener = listener;
  }

  @Override
  public void a() {
    zf.serialise(event);
  }
}
