// Stand-in for the MSA OAID SDK's IdSupplierImpl (com.bun.miitmdid.pojo), which no registry serves:
// the empty supplier OaidHelper reports when the SDK gives no id.
package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/** A supplier without ids: not supported, and an empty OAID. */
public class IdSupplierImpl implements IdSupplier {

    @Override
    public boolean isSupported() {
        return false;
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
        return "";
    }
}
