package com.google.ads;

/**
 * Stand-in for the ad SDK's ad request, which asks for nothing here.
 */
public class AdRequest {
}
