// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid.interfaces), which no registry serves:
// the members OaidHelper reads.
package com.bun.miitmdid.interfaces;

/** The device's ids and whether it supports them. */
public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();
}
