/*
 * Stand-in for the Facebook Audience Network SDK (the real SDK is served, but it gets no ad here
 * without its ad service, so it is not used): Ad, what every ad of the SDK is; its listeners are
 * handed the ad they report on.
 */
package com.facebook.ads;

public interface Ad {
}
