/*
 * Implements e_2 as a no-op: accessors return null, boolean queries return false, and action
 * methods do nothing. The only work is in s, handleException and m. The class is open, so
 * subclasses such as d0_2 can override selected members and keep the rest inert.
 */
package com.facebook.react.devsupport

import android.app.Activity
import android.util.Pair
import android.view.View

import com.facebook.react.bridge.DefaultJSExceptionHandler
import com.facebook.react.bridge.ReactContext

import d2.e_2
import d2.f_2
import d2.g_2

/**
 * Dev support manager implementation that does nothing.
 */
open class k0_2 : e_2 {
  private val defaultExceptionHandler: DefaultJSExceptionHandler = DefaultJSExceptionHandler()

  override fun y(): d2.i_2? = null

  override fun u(): f_2? = null

  override fun B(): Array<d2.j_2>? = null

  override fun x(): q2.a_2? = null

  /**
   * Returns the given pair unchanged instead of rewriting it.
   */
  override fun s(sourcePathInfo: Pair<String, String>?): Pair<String, String>? = sourcePathInfo

  override fun o(): Boolean = false

  /**
   * Exceptions are forwarded to React's DefaultJSExceptionHandler rather than swallowed.
   */
  override fun handleException(e: Exception) {
    defaultExceptionHandler.handleException(e)
  }

  override fun n() {}

  override fun z() {}

  override fun m(callback: g_2) {
    // Invokes the callback synchronously with false.
    callback.a(false)
  }

  override fun D(reactContext: ReactContext) {}

  override fun E(): ReactContext? = null

  override fun j(): Activity? = null

  override fun C() {}

  override fun h() {}

  override fun a(url: String?): View? = null

  override fun b(enabled: Boolean) {}

  override fun p() {}

  override fun d(view: View?) {}

  override fun l(): String? = null

  override fun k(): String? = null

  override fun v(): String? = null

  override fun q(reactContext: ReactContext) {}

  override fun r() {}

  override fun f(enabled: Boolean) {}

  override fun A(): Boolean = false

  override fun c(title: String?): X1.i_2? = null

  override fun i(message: String, listener: e_2.a_2) {}

  override fun w(title: String?, listener: d2.d_2?) {}

  override fun t(enabled: Boolean) {}

  override fun g() {}

  override fun e(enabled: Boolean) {}

  override fun F() {}
}
