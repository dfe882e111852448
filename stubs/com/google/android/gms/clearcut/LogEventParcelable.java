// Stand-in for Play services' LogEventParcelable (a Clearcut log event): only the fields zf uses.
package com.google.android.gms.clearcut;

public class LogEventParcelable {
  /** Supplies the payload's array k when it is still empty (may be null). */
  public Producer j;
  /** Supplies the payload's array r when it is still empty (may be null). */
  public Producer k;
  /** The payload serialised to bytes (filled in by zf). */
  public byte[] c;
  /** The event's payload. */
  public Payload i_2 = new Payload();

  /** The event's payload: two byte arrays, empty until set. */
  public static class Payload {
    public byte[] k = new byte[0];
    public byte[] r = new byte[0];
  }

  /** Produces bytes for a payload field on demand. */
  public interface Producer {
    byte[] a();
  }
}
