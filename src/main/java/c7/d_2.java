package c7;

import okhttp3.Request;
import okhttp3.Response;

public interface d_2 {

  void a();

  void b(Request request);

  okio.Sink c(Request request, long requestStartTime);

  void cancel();

  /**
   * Implementations receive the keepAlive flag exactly as the caller passes it.
   */
  Response.Builder d(boolean keepAlive);

  okhttp3.internal.connection.RealConnection e();

  void f();

  okio.Source g(Response request);

  long h(Response chunk);
}
