// Stand-in for Play services' Clock (obfuscated name common.util.c): only what zf/zg call.
package com.google.android.gms.common.util;

public interface c {
  /** Elapsed time in milliseconds. */
  long b();
}
