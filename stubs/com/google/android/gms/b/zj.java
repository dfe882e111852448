// Stand-in for Play services' request hand-off (obfuscated name b.zj): run on zf's thread, hands the request
// to the client, which executes it.
package com.google.android.gms.b;

import com.google.android.gms.common.api.q;

class zj implements Runnable {
  final zf a;
  final q b;
  final zn c;

  zj(zf owner, q client, zn request) {
    this.a = owner;
    this.b = client;
    this.c = request;
  }

  @Override
  public void run() {
    b.a(c);
  }
}
