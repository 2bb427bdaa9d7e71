// Stand-in for the Millennial Media SDK (com.millennialmedia.android): an ad service is not rebuilt here.
package com.millennialmedia.android;

/**
 * Stand-in: an ad placement.
 */
public interface MMAd {
}
