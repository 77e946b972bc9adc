// Stand-in for the Facebook SDK's AttributionIdentifiers (type only).
package com.facebook.internal;

public class AttributionIdentifiers {
}
