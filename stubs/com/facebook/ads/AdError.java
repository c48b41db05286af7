// Stand-in for the Facebook Audience Network SDK's AdError: the type its error callback names.
package com.facebook.ads;

public class AdError {
}
