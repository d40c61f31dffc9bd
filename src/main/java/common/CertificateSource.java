package common;

import android.os.RemoteException;

import wrapper.CertificateWrapper;

/** Source of a certificate: its hash code and its wrapped bytes. */
public interface CertificateSource {

    int getHashCode() throws RemoteException;

    CertificateWrapper getWrapper() throws RemoteException;
}
