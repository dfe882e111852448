// Stand-in for Play services' logger thread factory (obfuscated name b.zh): names zf's executor thread.
package com.google.android.gms.b;

import java.util.concurrent.ThreadFactory;

class zh implements ThreadFactory {
  final zf logger;

  zh(zf owner) {
    this.logger = owner;
  }

  @Override
  public Thread newThread(Runnable r) {
    return new Thread(r, "ClearcutLoggerApiImpl");
  }
}
