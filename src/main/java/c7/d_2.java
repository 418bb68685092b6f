package c7;

import okhttp3.Request;
import okhttp3.Response;

public interface d_2 {

  void a();

  void b(Request request);

  okio.Sink c(Request request, long contentLength);

  void cancel();

  /**
   * Implementations receive the expectContinue flag exactly as the caller passes it.
   */
  Response.Builder d(boolean expectContinue);

  okhttp3.internal.connection.RealConnection e();

  void f();

  okio.Source g(Response response);

  long h(Response response);
}
