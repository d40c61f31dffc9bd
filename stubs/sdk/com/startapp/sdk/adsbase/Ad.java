// Stand-in for the StartApp SDK's ad base class, handed to AdEventListener.
package com.startapp.sdk.adsbase;

public class Ad {
}
