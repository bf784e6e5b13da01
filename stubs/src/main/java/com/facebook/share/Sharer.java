// Stand-in for the Facebook SDK (served only as an AAR): the result type of a share.
package com.facebook.share;

public interface Sharer {
    final class Result {
    }
}
