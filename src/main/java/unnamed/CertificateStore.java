/*
 * Looks up certificates held by the RSKSW certificate manager and keeps one process-wide selected
 * certificate. Each lookup method gets the manager for the given context and refreshes the shared
 * static certificate list before reading it, so the list reflects the last call made through any
 * of them. Callers reach the lookups through the lazily created single instance, while the
 * selected certificate is set and read through static methods.
 */
package unnamed;

import android.content.Context;

import com.dalleria.ksw.RSKSWCertManager;
import com.dalleria.ksw.RSKSWCertificate;
import com.dalleria.ksw.RSKSWException;

import java.util.ArrayList;

public class CertificateStore {
    /**
     * Shared by all lookups and reassigned from getInstance(ctx) on every call.
     */
    public static RSKSWCertManager certManager = null;
    private static ArrayList<RSKSWCertificate> certList = null;
    private static RSKSWCertificate selectedCert = null;
    private static CertificateStore instance = null;

    public static void setSelectedCert(RSKSWCertificate newCert) {
        selectedCert = newCert;
    }

    /**
     * Compares each certificate's subject DN for exact equality and keeps scanning after a hit, so
     * with several matches the last one in the list is returned; a null dn or no match gives null.
     * Any RSKSWException from the manager is replaced by a new one carrying code -8062.
     */
    public RSKSWCertificate findCert(String dn, Context ctx) throws RSKSWException {
        RSKSWCertificate result = null;

        try {
            certManager = RSKSWCertManager.getInstance(ctx);
            certList = certManager.getArrCert();

            for(int i=0; i<certList.size(); i++) {
                RSKSWCertificate cert = certList.get(i);
                if(dn != null && cert.getSubjectDn().equals(dn)) {
                    result = cert;
                }
            }
        } catch(RSKSWException e) {
            throw new RSKSWException(-8062);
        }

        return result;
    }

    /**
     * Returns the list from getArrCert as it comes, also storing it in certList; failures are
     * mapped to code -8062 as in findCert.
     */
    public synchronized ArrayList<RSKSWCertificate> loadCerts (Context ctx) throws RSKSWException{
        ArrayList<RSKSWCertificate> result;

        try {
            certManager = RSKSWCertManager.getInstance(ctx);
            certList = certManager.getArrCert();

            result = certList;
        }catch (RSKSWException e){
            throw new RSKSWException(-8062);
        }

        return result;
    }

    /**
     * Uses the same matching as findCert but collects every match; the list is empty when subject
     * is null or nothing matches.
     */
    public ArrayList<RSKSWCertificate> findCertsBySubject(String subject, Context ctx) throws RSKSWException {
            ArrayList<RSKSWCertificate> result = new ArrayList<>();
        try{
            certManager = RSKSWCertManager.getInstance(ctx);
            certList = certManager.getArrCert();

            for(int i=0; i<certList.size(); i++) {
                RSKSWCertificate cert = certList.get(i);
                if(subject != null && cert.getSubjectDn().equals(subject)) {
                    result.add(cert);
                }
            }

        }catch (RSKSWException e){
            throw new RSKSWException(-8062);
        }
        return result;
    }

    public static synchronized CertificateStore getInstance() {
        if(instance == null) {
            instance = new CertificateStore();
        }
        return instance;
    }

    public static synchronized RSKSWCertificate getSelectedCert() {
        return selectedCert;
    }
}
