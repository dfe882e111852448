// Stand-in for Play services' request hand-off (obfuscated name b.zj): run on zf's thread, hands the request
// to the client, which executes it.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;

class zj implements Runnable {
  final zf logger;
  final q client;
  final zn request;

  zj(zf owner, q client, zn request) {
    this.logger = owner;
    this.client = client;
    this.request = request;
  }

  @Override
  public void run() {
    client.a(request);
  }
}
