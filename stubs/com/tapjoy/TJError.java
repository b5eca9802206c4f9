// Stand-in for the Tapjoy 11.x request error; the stand-in never fails a request.
package com.tapjoy;

public class TJError {
}
