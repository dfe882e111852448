// Stand-in for Play services' PendingResult (obfuscated name common.api.u): a request a client executes.
package com.google.android.gms.common.api;

public interface u {
  /** Does the request's work; called by the client that executes it. */
  void a();
}
