// Stand-in for Google Play services' Api token (not served by Maven Central): names a service
// that a GoogleApiClient is built for (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
}
