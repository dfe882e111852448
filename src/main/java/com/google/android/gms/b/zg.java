package com.google.android.gms.b;

import android.util.Log;

class zg
  implements Runnable
{
  final zf a;

  zg(zf owner)
  {
    this.a = owner;
  }

  public void run() {
    synchronized (this.a.g) {
      if ((zf.access$2800(this.a) <= this.a.e.b()) && (this.a.k != null)) {
        Log.i("ClearcutLoggerApiImpl", "disconnect managed GoogleApiClient");
        this.a.k.c();
        this.a.k = null;
      }
      return;
    }
  }
}
