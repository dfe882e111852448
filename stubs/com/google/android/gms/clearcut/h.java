// Stand-in for Play services' ClearcutLoggerApi (obfuscated name clearcut.h): only what zf calls.
package com.google.android.gms.clearcut;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;

public interface h {
  /** Logs {@code event} through {@code client}; returns the pending request. */
  u a(q client, LogEventParcelable event);
}
