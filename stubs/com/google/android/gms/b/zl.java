// Stand-in for a Play services Clearcut type (obfuscated name b.zl): the factory type zf's constructor takes;
// zf only stores it, so it has no members.
package com.google.android.gms.b;

interface zl {
}
