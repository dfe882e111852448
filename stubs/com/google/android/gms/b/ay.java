// Stand-in for Play services' message serialiser (obfuscated name b.ay): only the a() zf calls.
package com.google.android.gms.b;

import com.google.android.gms.clearcut.LogEventParcelable;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ay {
  /** Serialises the payload: k's length and bytes, then r's length and bytes. */
  static byte[] a(LogEventParcelable.Payload payload) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes)) {
      out.writeInt(payload.k.length);
      out.write(payload.k);
      out.writeInt(payload.r.length);
      out.write(payload.r);
    } catch (IOException impossible) {
      throw new IllegalStateException(impossible);
    }
    return bytes.toByteArray();
  }
}
