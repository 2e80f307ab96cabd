// Stand-in for AppLovin MAX's MaxError (com.applovin.mediation): code and message. See
// com/applovin/sdk/AppLovinSdk.java.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
