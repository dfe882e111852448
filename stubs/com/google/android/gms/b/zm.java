// Stand-in for Play services' default zl (obfuscated name b.zm): what zf's no-argument constructor passes.
package com.google.android.gms.b;

class zm implements zl {
}
