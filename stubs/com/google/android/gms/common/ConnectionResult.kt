/*
 * Stand-in for Google Play services' connection result; the sign-in stand-in never fails to
 * connect, so nothing makes one.
 */
package com.google.android.gms.common

class ConnectionResult
