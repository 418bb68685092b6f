package com.facebook.react.devsupport

import android.content.Context

import q2.a_2

/** Dev support manager that only keeps dev settings and a dev server helper on top of [k0_2]. */
class d0_2(applicationContext: Context) : k0_2() {
  private val devSettings: a_2 = j_2(applicationContext, object : j_2.a_2 {
    override fun a() {}
  })
  /**
   * This must follow devSettings, because x() returns that field and would otherwise read null.
   */
  private val devServerHelper: k_2 = k_2(x(), applicationContext, x().j())

  override fun x(): a_2 = devSettings

  override fun n() {
    devServerHelper.i()
  }

  override fun z() {
    devServerHelper.A()
  }
}
