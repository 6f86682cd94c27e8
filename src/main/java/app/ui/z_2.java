/*
 * Package-private interface whose implementers supply an InputStream, a String and one further
 * value.
 */
package app.ui;

import java.io.InputStream;

interface z_2 {
    InputStream a();

    String b();

    j2.b0_2.d_2.b_2 c();
}
