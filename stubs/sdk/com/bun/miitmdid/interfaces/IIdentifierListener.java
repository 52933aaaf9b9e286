// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid.interfaces), which no registry
// serves: the one callback OaidHelper implements.
package com.bun.miitmdid.interfaces;

/** Receives the device's ids. */
public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
