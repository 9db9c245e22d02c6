// Stand-in for the AdColony 2 SDK: the ad handed to AdColonyAdListener.
package com.jirbo.adcolony;

public class AdColonyAd {
}
