/*
 * Extends Picasso's RequestHandler without giving it any usable behavior: both overrides run
 * `throw null`, which raises a NullPointerException instead of answering or returning a result.
 */
package com.dravaro.vp.xvideoplayerpro;

import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

// Request handler stub; every method fails when called.
public class StubRequestHandler extends RequestHandler {
    @Override
    public boolean canHandleRequest(Request request) {
        throw null;
    }

    @Override
    public RequestHandler.Result load(Request data, int networkPolicy) {
        throw null;
    }
}
