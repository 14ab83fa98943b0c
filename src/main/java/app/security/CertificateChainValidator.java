/*
 * Finds the issuing CA of a certificate from a fixed set of CA certificates. The constructor
 * indexes the CAs by subject principal. findIssuer looks up the CAs whose subject equals the
 * certificate's issuer principal and returns the first one whose public key verifies the
 * certificate's signature, or null if none does. equals and hashCode depend only on this index, so
 * two validators built from the same certificates compare equal.
 */
package app.security;

import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class CertificateChainValidator implements IssuerLookup {
    public final LinkedHashMap<X500Principal, Set<X509Certificate>> issuersByPrincipal;

    public CertificateChainValidator(X509Certificate... caCerts) {
        Intrinsics.f(caCerts, "caCerts");
        // Insertion-ordered map and sets keep candidates in argument order, so findIssuer tries
        // them in that order. CAs sharing a subject, for example one CA reissued with a new key,
        // end up in one set. Passing the same certificate twice stores it once, because
        // Certificate.equals compares encodings.
        LinkedHashMap<X500Principal, Set<X509Certificate>> map = new LinkedHashMap<>();
        for (X509Certificate caCert : caCerts) {
            X500Principal subjectX500Principal = caCert.getSubjectX500Principal();
            Intrinsics.e(subjectX500Principal, "caCert.subjectX500Principal");
            Set<X509Certificate> set = map.get(subjectX500Principal);
            if (set == null) {
                set = new LinkedHashSet<>();
                map.put(subjectX500Principal, set);
            }
            set.add(caCert);
        }
        this.issuersByPrincipal = map;
    }

    @Override
    public X509Certificate findIssuer(X509Certificate x509Certificate) {
        Intrinsics.f(x509Certificate, "cert");
        Set set = this.issuersByPrincipal.get(x509Certificate.getIssuerX500Principal());
        Object obj = null;
        // With no CA for that issuer principal, there is nothing to verify and the result is null.
        if (set == null) {
            return null;
        }
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            X509Certificate x509Certificate2 = (X509Certificate) next;
            try {
                PublicKey publicKey = x509Certificate2.getPublicKey();
                // verify throws on a wrong key, a bad signature or an unsupported algorithm. Each
                // such exception is swallowed and the next candidate is tried; if none verifies,
                // obj stays null.
                x509Certificate.verify(publicKey);
                obj = next;
                break;
            } catch (Exception ignored) {
            }
        }
        return (X509Certificate) obj;
    }

    /**
     * Map equality ignores insertion order, so validators built from the same certificates in a
     * different order still compare equal, matching hashCode.
     */
    public boolean equals(Object obj) {
        return obj == this || (obj instanceof CertificateChainValidator && Intrinsics.a(((CertificateChainValidator) obj).issuersByPrincipal, this.issuersByPrincipal));
    }

    public int hashCode() {
        return this.issuersByPrincipal.hashCode();
    }
}
