// Stand-in for the Tapjoy 11.x purchase/reward action request; the stand-in never makes one.
package com.tapjoy;

public interface TJActionRequest {
}
