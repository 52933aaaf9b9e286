// Stand-in for the MSA OAID SDK's IdSupplierImpl (com.bun.miitmdid.pojo), which no registry serves:
// the empty supplier OaidHelper reports when the SDK gives no id, and the one the stand-in SDK
// hands over with its OAID.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** Supported while it holds an OAID; never limited, so there is no permission to ask for. */
public class IdSupplierImpl implements IdSupplier {
    private final String oaid;

    public IdSupplierImpl() {
        this("");
    }

    public IdSupplierImpl(String oaid) {
        this.oaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return !oaid.isEmpty();
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public boolean isSupportRequestOAIDPermission() {
        return false;
    }

    @Override
    public String getOAID() {
        return oaid;
    }
}
