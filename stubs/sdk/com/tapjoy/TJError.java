// Stand-in for the Tapjoy SDK (ad service, not rebuilt): an error of a request.
package com.tapjoy;

public class TJError {
}
