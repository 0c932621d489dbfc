package c1;

import u3.h_2;

public final class c_2 extends b_2 {
  /**
   * Copies every entry of initialExtras' map into this one.
   */
  public c_2(b_2 initialExtras) {
    h_2.e("initialExtras", initialExtras);
    this.a.putAll(initialExtras.a);
  }
}
