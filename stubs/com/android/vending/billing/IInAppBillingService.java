/*
 * Stand-in for the Play billing service's binder interface (not served by a registry): the stand-in
 * billing client (IabHelper) does not call it, so it has no methods.
 */
package com.android.vending.billing;

import android.os.IBinder;
import android.os.IInterface;

public interface IInAppBillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

    abstract class Stub {
        /**
         * Remote binders give null here, unlike AIDL's proxy.
         */
        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }
    }
}
