package c7;

import W6.B_2;
import W6.D_2;

public interface d_2 {

  void a();

  void b(B_2 request);

  l7.B_2 c(B_2 request, long requestStartTime);

  void cancel();

  /**
   * Implementations receive the keepAlive flag exactly as the caller passes it.
   */
  D_2.a_2 d(boolean keepAlive);

  b7.f_2 e();

  void f();

  l7.D_2 g(D_2 request);

  long h(D_2 chunk);
}
