package com.facebook.react.devsupport

/** The dev settings listener of [d0_2]: a settings change needs nothing from it. */
class `d0_2$a` : j_2.a_2 {
  override fun a() {}
}
