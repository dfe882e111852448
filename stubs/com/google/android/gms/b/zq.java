// Stand-in for a Play services Clearcut helper (obfuscated name b.zq): zf calls a() before each request;
// nothing in zf/zg reads any state from it, so a() does nothing here.
package com.google.android.gms.b;

class zq {
  void a() {
  }
}
