// Stand-in for Play services' request listener (obfuscated name b.zk): zf attaches one to each request;
// it only knows its logger.
package com.google.android.gms.b;

class zk {
  final zf logger;

  zk(zf owner) {
    this.logger = owner;
  }
}
