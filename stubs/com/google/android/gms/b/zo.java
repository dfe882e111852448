// Stand-in for Play services' log-event request (obfuscated name b.zo): when executed, serialises its event.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;
import com.google.android.gms.common.api.q;

class zo extends zn {
  /** The event to log. */
  final LogEventParcelable b;
  /** The listener zf attaches. */
  zk c;

  zo(LogEventParcelable event, q client) {
    super(client);
    this.b = event;
  }

  void a(zk listener) {
    this.c = listener;
  }

  @Override
  public void a() {
    zf.b(b);
  }
}
