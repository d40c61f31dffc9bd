package common;

import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

/** Source of a certificate: its hash code and its wrapped bytes. */
public interface CertificateSource {

    /**
     * Both calls declare RemoteException, so every caller must handle a failing remote side.
     */
    int getHashCode() throws RemoteException;

    IObjectWrapper getWrapper() throws RemoteException;
}
