package com.google.android.gms.b;

import android.util.Log;

class zg
  implements Runnable
{
  final zf logger;

  zg(zf owner)
  {
    this.logger = owner;
  }

  public void run() {
    synchronized (this.logger.clientLock) {
      // Runs only when disconnectTimeMs is not after clock.b() and a client is still held.
      // Clearing it makes a repeat run a no-op.
      if ((this.logger.disconnectTimeMs <= this.logger.clock.b()) && (this.logger.managedClient != null)) {
        Log.i("ClearcutLoggerApiImpl", "disconnect managed GoogleApiClient");
        this.logger.managedClient.c();
        this.logger.managedClient = null;
      }
      return;
    }
  }
}
