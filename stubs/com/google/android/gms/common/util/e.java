// Stand-in for Play services' default Clock (obfuscated name common.util.e): the device's elapsed time.
package com.google.android.gms.common.util;

import android.os.SystemClock;

public class e implements c {
  @Override
  public long b() {
    return SystemClock.elapsedRealtime();
  }
}
