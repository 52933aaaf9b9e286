// Stand-in for the MSA OAID SDK's IPermissionCallbackListener (com.bun.miitmdid.interfaces), which no
// registry serves: only the type OaidHelper.requestPermission takes; the stand-in never calls it.
package com.bun.miitmdid.interfaces;

/** Hears the result of the OAID permission request. */
public interface IPermissionCallbackListener {
}
