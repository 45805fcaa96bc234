package com.valdanor.kuaituantuan;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;

/**
 * Hosts a Flutter page that is not opaque: the page below stays visible (its theme gives the
 * window a transparent background).
 */
public class TransparencyPageActivity extends FlutterBoostActivity {
}
