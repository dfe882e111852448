// Stand-in for Play services' base Clearcut request (obfuscated name b.zn): a pending request for a client.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;
import com.google.android.gms.common.api.u;

abstract class zn implements u {
  /** The client the request is for. */
  final q client;

  zn(q client) {
    this.client = client;
  }
}
