// Stand-in for the Lottie fork's failure interceptor (not served): holds the check that decides
// whether a Lottie failure is swallowed.
package com.airbnb.lottie.hellobike;

public class LottieFaiureInterceptor {
    public interface Interceptor {
        boolean intercept(Throwable throwable);
    }

    private static Interceptor interceptor;

    public static void setInterceptor(Interceptor failureInterceptor) {
        interceptor = failureInterceptor;
    }
}
