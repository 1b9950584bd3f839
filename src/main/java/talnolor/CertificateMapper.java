/*
 * Maps one X.509 certificate to another through a single method.
 */
package talnolor;

import java.security.cert.X509Certificate;

public interface CertificateMapper {
    X509Certificate map(X509Certificate cert);
}
