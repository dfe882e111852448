// Stand-in for Play services' GoogleApiClient (obfuscated name common.api.q): only what zf/zg/zj call.
package com.google.android.gms.common.api;

public class q {
  /** Executes a request handed to this client. */
  public void a(u request) {
    request.a();
  }

  /** Disconnects the client (nothing to release here). */
  public void c() {
  }
}
