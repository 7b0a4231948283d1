/*
 * Stand-in for the ad consent SDK's form listener: a() when the form has loaded, a(status) when
 * the user has chosen, b() on an error.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void a();

    public abstract void a(ConsentStatus consentStatus);

    public abstract void b();
}
