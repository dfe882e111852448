// Stand-in for the support library's AppCompatActivity under its obfuscated name (android.support.v7.a.ag).
package android.support.v7.a;

import android.support.v7.app.AppCompatActivity;

public class ag extends AppCompatActivity {
}
