// Stand-in for the Tapjoy SDK (ad service, not rebuilt): an action a placement asks the app to take.
package com.tapjoy;

public class TJActionRequest {
}
